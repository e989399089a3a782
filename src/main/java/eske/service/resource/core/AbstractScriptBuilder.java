package eske.service.resource.core;

import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.AuthorizationToken;
import eske.model.security.User;
import eske.service.security.api.AuthorizationTokenService;

import java.util.List;

import org.springframework.util.Assert;

public abstract class AbstractScriptBuilder implements ScriptBuilder {

    private AuthorizationTokenService tokenService;
    private ScriptFactory             scriptFactory;

    public AbstractScriptBuilder(ScriptFactory scriptFactory, AuthorizationTokenService tokenService) {
        super();
        this.scriptFactory = scriptFactory;
        this.tokenService = tokenService;
    }

    /**
     * Produces one command per file, in list order. A null or empty list throws
     * IllegalArgumentException before any token is issued.
     */
    public Script build(List<LogicalFile> files, User user) {
        Assert.notEmpty(files, "Cannot create a download script with no files.");
        Script script = getScriptFactory().create();

        for (LogicalFile logicalFile : files) {
            // The access point is chosen for this builder's DataAccessApplication. A null result
            // throws NullPointerException on the next check.
            FileAccessPoint accessPoint = logicalFile.getPreferedFileAccessPoint(getDataAccessApplication());
            AuthorizationToken token = null;

            // A token is issued per file only when the access point requires one. Otherwise null
            // is passed on, and subclasses must accept it.
            if (accessPoint.isScriptTokenAccessRequired()) {
                token = tokenService.generateAuthorizationToken(accessPoint, user);
            }

            Command downloadCommand = generateDownloadCommand(accessPoint, token);

            script.addCommand(downloadCommand);
        }

        return script;
    }

    protected ScriptFactory getScriptFactory() {
        return scriptFactory;
    }

    protected AuthorizationTokenService getAuthorizationTokenService() {
        return tokenService;
    }

    /**
     * Generates the download command for the provided {@code FileAccessPoint} and {@code AuthorizationToken}
     * 
     * <p><b>NOTE</b>: The {@code AuthorizationToken} can be {@code null} if the {@code FileAccessPoint} does not 
     * require any authorization</p>
     * 
     * @param fileAccessPoint {@code FileAccessPoint}
     * @param token {@code AuthorizationToken}
     * @return a scriptable command
     */
    abstract protected Command generateDownloadCommand(FileAccessPoint fileAccessPoint, AuthorizationToken token);

    /**
     * Return the {@code DataAccessApplication} for which the script will be built
     * 
     * @return the {@code DataAccessApplication} for the current script builder
     */
    abstract protected DataAccessApplication getDataAccessApplication();
}
