/*
 * Orders Membership objects by their user's OpenID, then by group name, then by role name. It is
 * serializable so that sorted collections using it can be serialized.
 */
package eske.model.security;

import java.io.Serializable;
import java.util.Comparator;

public class MembershipComparator implements Comparator, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Arguments that are not Membership instances make the casts throw ClassCastException.
     */
    public int compare(Object obj1, Object obj2)
    {
        Membership m1 = ((Membership)obj1);
        Membership m2 = ((Membership)obj2);
        
        if (!m1.getUser().getOpenid().equals(m2.getUser().getOpenid()))
        {
            return m1.getUser().getOpenid().compareTo(m2.getUser().getOpenid());
        }

        if (!m1.getGroup().getName().equals(m2.getGroup().getName()))
        {
            return m1.getGroup().getName().compareTo(m2.getGroup().getName());
        }

        return m1.getRole().getName().compareTo(m2.getRole().getName());
    }
}
