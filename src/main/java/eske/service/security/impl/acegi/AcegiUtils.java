package eske.service.security.impl.acegi;

import eske.model.security.GuestUser;
import eske.model.security.Membership;
import eske.model.security.Status;
import eske.model.security.User;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;

/**
 * The authorities of a user: ROLE_USER for every user but the guest, and one authority per
 * group role held, ROLE_&lt;GROUP&gt;_&lt;ROLE&gt; (upper case, other characters than letters and
 * digits as '_'; e.g. ROLE_ROOT_ADMIN for the admin role in group Root).
 */
public final class AcegiUtils {

    public static final String ROLE_USER = "ROLE_USER";

    private AcegiUtils() {
    }

    /**
     * @param validMembershipsOnly true to leave out memberships that are not VALID (requested or
     * refused)
     */
    public static GrantedAuthority[] getGrantedAuthorities(User user, boolean validMembershipsOnly) {
        Set<GrantedAuthority> authorities = new LinkedHashSet<GrantedAuthority>();
        if (user != null && !GuestUser.getInstance().equals(user)) {
            authorities.add(new GrantedAuthorityImpl(ROLE_USER));
            for (Membership membership : user.getMemberships()) {
                if (!validMembershipsOnly || membership.getStatus() == Status.VALID) {
                    authorities.add(new GrantedAuthorityImpl(getAuthority(membership.getGroup().getName(),
                            membership.getRole().getName())));
                }
            }
        }
        return authorities.toArray(new GrantedAuthority[authorities.size()]);
    }

    /**
     * The authority of a role in a group.
     */
    public static String getAuthority(String groupName, String roleName) {
        return "ROLE_" + normalize(groupName) + "_" + normalize(roleName);
    }

    public static String printGrantedAuthorities(GrantedAuthority[] authorities) {
        StringBuilder printed = new StringBuilder("[");
        for (int i = 0; i < authorities.length; i++) {
            if (i > 0) {
                printed.append(", ");
            }
            printed.append(authorities[i].getAuthority());
        }
        return printed.append("]").toString();
    }

    private static String normalize(String name) {
        return name.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9]", "_");
    }
}
