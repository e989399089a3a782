/*
 * A PrologScript whose first printed line is the endpoint string it is given.
 */
package eske.service.resource.core;

public class DMLConfigurationScript extends PrologScript {

    public DMLConfigurationScript(String myProxyEndpoint) {
        super(myProxyEndpoint);
    }

}
