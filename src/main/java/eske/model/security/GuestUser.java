/*
 * Provides one shared guest User with a fixed identifier and version 1. The static block runs
 * after GUEST is created and gives it the username "guest".
 */
package eske.model.security;

import org.safehaus.uuid.UUID;

public class GuestUser {

    public static final String GUEST_USERNAME = "guest";
    
    private static final String GUEST_ID = "9535b3b8-0933-478a-ad27-78852d97a946";
    
    private static final User GUEST = new User(new UUID(GUEST_ID), 1); 
    
    public static User getInstance() {
        return GUEST;
    }
    
    static {
        GUEST.setUserName(GUEST_USERNAME);
    }
    
    private GuestUser() {
        
    }
}
