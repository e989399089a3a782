/*
 * Lists the operations a permission can grant, each with a lowercase name, and maps each operation
 * to the roles allowed to perform it. The map is built in a static block, which runs after all the
 * constants exist.
 */
package eske.model.security;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Operation {

    NONE("none"),
    READ("read"),
    WRITE("write"),
    EXECUTE("execute");
    
    private String name;
    
    private static Map<Operation, List<Role>> roles;
    
    Operation(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Matches the name case-insensitively and returns null when nothing matches, including for a
     * null name.
     */
    public static Operation getOperationByName(String name) {
        for (Operation operation : Operation.values()) {
            if (operation.getName().equalsIgnoreCase(name)) {
                return operation;
            }
        }
        return null;
    }
    
    /**
     * NONE has no entry in the map, so it yields null.
     */
    public static List<Role> getRoles(Operation operation) {
        return roles.get(operation);
    }
    
    private static Map<Operation, List<Role>> initRoles() {
        Map<Operation, List<Role>> rs = new HashMap<Operation, List<Role>>();
        rs.put(Operation.READ, Arrays.asList(Role.DEFAULT, Role.PUBLISHER, Role.ADMIN, Role.SUPER) );
        rs.put(Operation.WRITE, Arrays.asList(Role.PUBLISHER, Role.ADMIN, Role.SUPER) );
        rs.put(Operation.EXECUTE, Arrays.asList(Role.ADMIN, Role.SUPER) );
        return rs;
    }
    
    static {
        roles = initRoles();
    }
}
