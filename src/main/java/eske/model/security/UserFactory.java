/*
 * Creates a User for the given gateway with its five string fields empty.
 */
package eske.model.security;

import eske.model.GatewayImpl;

public class UserFactory {
    
    public static User getNewInstance(GatewayImpl gateway) {
        return new User(gateway, "", "", "", "", "");
    }
}
