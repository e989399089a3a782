/*
 * Builds download commands for one fixed DataAccessApplication, adding query parameters to each
 * file's download URI before passing it to the CommandFactory. The inherited build method calls
 * generateDownloadCommand once per file, in list order. It passes a token only when the file's
 * access point requires one.
 */
package eske.service.resource.core;

import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.AuthorizationToken;
import eske.service.security.api.AuthorizationTokenService;
import eske.utils.URLBuilder;

import java.net.URI;

import org.springframework.util.Assert;

public class DMLScriptBuilder extends AbstractScriptBuilder {

    private DataAccessApplication dataAccessApplication;
    private CommandFactory        commandFactory;

    public DMLScriptBuilder(ScriptFactory scriptFactory, AuthorizationTokenService tokenService,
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
        // A null access point fails here with IllegalArgumentException from Assert.
        Assert.notNull(fileAccessPoint, "FileAccessPoint must not be null");
        URI downloadURI = fileAccessPoint.getDownloadURI();
        URLBuilder downloadURIBuilder = new URLBuilder(downloadURI);

        // The size parameter is added for every file, so the logical file's size must be non-null.
        // The authzToken and gateway parameters follow only when a token was issued.
        downloadURIBuilder.addParameter("size", fileAccessPoint.getLogicalFile().getSize().toString());
        if (token != null) {
            downloadURIBuilder.addParameter("authzToken", token.getToken().toString()).addParameter("gateway",
                    fileAccessPoint.getLogicalFile().getGateway().getName());
        }
        downloadURI = downloadURIBuilder.build();

        // The target file name is passed along, but a DMLCommandFactoryImpl ignores it, and the
        // URI is not normalized here.
        Command wgetCommand = getCommandFactory().create(downloadURI, fileAccessPoint.getFileName().toString());

        return wgetCommand;
    }

    protected CommandFactory getCommandFactory() {
        return commandFactory;
    }

}
