/*
 * Creates each DMLDownloadScript with a prolog of "endpoint=" followed by the user's gateway
 * MyProxy endpoint. The endpoint is read at each create call, so the user and gateway must be
 * non-null.
 */
package eske.service.resource.core;

import eske.model.security.User;

public class DMLScriptFactoryImpl implements ScriptFactory {

    private User user;

    public DMLScriptFactoryImpl(User user) {
        this.user = user;
    }

    public Script create() {
        String prologString = new StringBuilder().
            append("endpoint=").
            append(user.getGateway().getMyProxyEndpoint()).
            toString();

        return new DMLDownloadScript(prologString);
    }

}
