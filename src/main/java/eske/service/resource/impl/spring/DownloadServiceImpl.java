/*
 * Builds a download script for a list of logical file ids, picking the script and command format
 * from the data access application's name. generateScript checks the application and the current
 * user, then runs buildScript inside a transaction template with required propagation. buildScript
 * loads the files through the metadata service, gets a builder from createBuilder and passes it
 * the files and the user. Two application names are supported, and any other name throws
 * IllegalArgumentException. The runtime user service is asked for the user in both generateScript
 * and buildScript, so each call reads it twice.
 */
package eske.service.resource.impl.spring;

import eske.model.ObjectIdentity;
import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.security.User;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.metadata.DataAccessRepository;
import eske.service.metadata.api.MetadataService;
import eske.service.resource.api.DownloadService;
import eske.service.resource.core.CommandFactory;
import eske.service.resource.core.DMLCommandFactoryImpl;
import eske.service.resource.core.DMLScriptBuilder;
import eske.service.resource.core.DMLScriptFactoryImpl;
import eske.service.resource.core.Script;
import eske.service.resource.core.ScriptBuilder;
import eske.service.resource.core.ScriptFactory;
import eske.service.resource.core.WGetCommandFactoryImpl;
import eske.service.resource.core.WGetScriptBuilder;
import eske.service.resource.core.WGetScriptFactoryImpl;
import eske.service.security.api.AuthorizationTokenService;
import eske.service.security.api.RuntimeUserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

public class DownloadServiceImpl extends AbstractTransactionalService implements DownloadService {
	/**
	 * Not used directly here; it is handed to each builder that createBuilder makes.
	 */
	private AuthorizationTokenService authorizationTokenService;
	private MetadataService metadataService;
	private RuntimeUserService runtimeUserService;
	private DataAccessRepository dataAccessRepository; 
	
	/**
	 * The transaction manager and propagation name go to the superclass, which supplies the
	 * template that getDefaultTransactionTemplate returns.
	 */
	public DownloadServiceImpl(PlatformTransactionManager platformTransactionManager, String defaultPropagationName,
			RuntimeUserService runtimeUserService, AuthorizationTokenService authorizationTokenService,
			MetadataService metadataService, DataAccessRepository dataAccessRepository) {
		super(platformTransactionManager, defaultPropagationName);
		this.runtimeUserService = runtimeUserService;
		this.authorizationTokenService = authorizationTokenService;
		this.metadataService = metadataService;
		this.dataAccessRepository = dataAccessRepository;
	}
	
	/**
	 * Generates a download script given a list of logical file ids
	 * @param logicalFileIds the ids of the files to be downloaded by the script
	 * @param application a DataAccessApplication, which is used to generate appropriate script commands
	 * @return an instance of an implementation of a Script, containing executable commands and a name
	 */
	public Script generateScript(final List<ObjectIdentity> logicalFileIds, final DataAccessApplication application){
		// Spring's Assert.notNull throws IllegalArgumentException, so a null application fails
		// before any transaction starts.
		Assert.notNull(application, "Cannot generate script without an access application");
		
		User user = this.runtimeUserService.getUser();
		Assert.notNull(user,
			"Cannot generate script without a user");
		
		// Joins the current transaction, or starts a new one if none exists
		TransactionTemplate txTemplate = getDefaultTransactionTemplate();
		// Replaces whatever propagation setting the default template had for this execution.
		txTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
		
		// The cast is needed because the raw TransactionCallback returns Object; a runtime
		// exception thrown inside it makes TransactionTemplate roll back and rethrow.
		Script script = (Script) txTemplate.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				return DownloadServiceImpl.this.buildScript(logicalFileIds, application);
			}
		});
		
		return script;
	}

	/**
	 * Runs inside the transaction opened by generateScript, so the file lookup and the script
	 * build share one transaction.
	 */
	private Script buildScript( List<ObjectIdentity> logicalFileIds, DataAccessApplication application) {
		User user = this.runtimeUserService.getUser();
		Assert.notNull(user,
			"Cannot generate WGet script without a user");
		// createBuilder calls equals on the name, so a null name would otherwise surface there as
		// a NullPointerException instead of this message.
		Assert.notNull(application.getName(),
			"Cannot generate script without a valid application");
		
		Script script = null;
		ScriptBuilder builder = createBuilder(user, application);
		
		// The ids are resolved in one call, and the order and count of the returned files follow
		// the metadata service.
		List<LogicalFileImpl> logicalFileList = metadataService.findLogicalFileById(logicalFileIds);
		
		// A List<LogicalFileImpl> is not a List<LogicalFile> in Java generics, so the files are
		// copied into a list of the interface type that builder.build accepts.
		List<LogicalFile> logicalFiles = new ArrayList<LogicalFile>(logicalFileList);
		
		script = builder.build(logicalFiles, user);
		
		return script;
	}
	
	/**
	 * Creates an appropriate builder for the given application and user
	 * @param user the logged-in user
	 * @param application a DataAccessApplication instance
	 * @return a ScriptBuilder implementation
	 */
	ScriptBuilder createBuilder(User user, DataAccessApplication application) {
		ScriptBuilder builder = null;
		// The match is exact and case-sensitive, so a name such as "web browser" falls through to
		// the exception.
		if (application.getName().equals("Web Browser")) {
			ScriptFactory factory = new WGetScriptFactoryImpl();
			// The template has two %s slots, each wrapped in single quotes, for the output name
			// and the source address that the command factory fills.
			CommandFactory commandFactory = new WGetCommandFactoryImpl("wget -O '%s' '%s'");
			builder = new WGetScriptBuilder(factory, authorizationTokenService, commandFactory, application);
		}
		else if (application.getName().equals("DataMover-Lite")) {
			// createBuilder has package visibility and can be called without going through
			// buildScript, and the DML script factory needs the user.
			Assert.notNull(user, "DownloadService: User is required: ");
			ScriptFactory factory = new DMLScriptFactoryImpl(user);
			// A bare "%s" template passes the formatted value through unchanged.
			CommandFactory commandFactory = new DMLCommandFactoryImpl("%s");
			builder = new DMLScriptBuilder(factory, authorizationTokenService, commandFactory, application);
		}
		else {
			throw new IllegalArgumentException("DownloadService: Unsupported DataAccessApplication: " + application.getName());
		}
		return builder;		
	}
}
