/*
 * Builds wget download commands for one fixed DataAccessApplication, passing each file's download
 * URI and file name to the CommandFactory. The URI changes only when a token is present, in which
 * case authzToken and gateway query parameters are added.
 */
package eske.service.resource.core;

import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.service.security.api.AuthorizationTokenService;
import eske.utils.URLBuilder;

import java.net.URI;

public class WGetScriptBuilder extends AbstractScriptBuilder {

    private DataAccessApplication dataAccessApplication;
    private CommandFactory        commandFactory;

    public WGetScriptBuilder(ScriptFactory scriptFactory, AuthorizationTokenService tokenService,
            CommandFactory commandFactory, DataAccessApplication dataAccessApplication) {
        super(scriptFactory, tokenService);
        this.commandFactory = commandFactory;
        this.dataAccessApplication = dataAccessApplication;
    }

    @Override
    protected DataAccessApplication getDataAccessApplication() {
        return dataAccessApplication;
    }

    @Override
    protected Command generateDownloadCommand(FileAccessPoint fileAccessPoint, AuthorizationToken token) {
        URI downloadURI = fileAccessPoint.getDownloadURI();
        if (token != null) {
            // The gateway name comes from the logical file's gateway, which must be non-null
            // whenever a token is issued.
            downloadURI = new URLBuilder(downloadURI).
                addParameter("authzToken", token.getToken().toString()).
                    addParameter("gateway", fileAccessPoint.getLogicalFile().getGateway().getName()).
                    build();
        }

        // normalize() removes "." and ".." path segments before the URI is passed on. The access
        // point's file name, not a name taken from the URI, becomes the target.
        Command wgetCommand = getCommandFactory().create(downloadURI.normalize(), fileAccessPoint.getFileName().toString());

        return wgetCommand;

    }
    
    protected CommandFactory getCommandFactory() {
        return commandFactory;
    }
}
