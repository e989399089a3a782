/*
 * Runs a multi-page publication form whose finish turns a server directory tree into nested
 * collections and publishes the chosen files into them. validatePage checks page 1. processFinish
 * queues a PublishData job carrying the command and the submitting user, then redirects to
 * finishView. Inside one transaction, the job re-reads the selected dataset, makes and stores a
 * collection for each directory it visits and groups matching files by collection. After that
 * transaction it asks the local publishing service to publish each group. Cancelling redirects to
 * cancelRedirect with the dataset's identifier.
 */
package eske.web.controllers.publishing;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.publishing.impl.spring.ncmlHarvest.handlers.LocalPublishingUtils;
import eske.service.security.api.RuntimeUserService;
import eske.utils.JobExecutor;
import eske.web.bind.ServletRequestUtils;
import eske.web.controllers.publish.CreateNewDatasetController;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractWizardFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Wizard controller that walks a data path and publishes its files
 * into a dataset in a background job.
 */
public class PublicationWizardController extends AbstractWizardFormController {
  private static final String DATA_PATH = "dataPath";
    private static final String FILE_FILTER = "fileFilter";
    private static final String UTF_8 =
      "UTF-8";

  /**
   * Holds the controller to reach its dataset maker, transaction operations and publishing service
   * when the job runs, so those setters must be called before any finish.
   */
  private static class PublishData
      implements
        Callable<Void> {
    private final MetadataService metadataService;
    private final DatasetImpl parentDataset;
    private final File parentFile;
    private final DataAccessCapabilityImpl dac;
    private final boolean isRecursive;
    private final Pattern pattern;
    private final PublicationWizardController controller;
    private final User user;
    /**
     * Filled by visitHierarchy and read by call, so each job instance runs once. Insertion order
     * lists datasets in order of their first chosen file, and the sets drop repeats.
     */
    private final Map<DatasetImpl, Set<File>> chosenFiles = new LinkedHashMap<DatasetImpl, Set<File>>();

    private PublishData(final MetadataService metadataService,
                        final PublicationCommand publicationCommand,
                        final PublicationWizardController controller,
                        final User user)
        throws URISyntaxException {
      this.metadataService = metadataService;
      this.controller = controller;
      this.user = user;
        this.parentDataset = publicationCommand.getDataset();
            
        this.parentFile = new File(publicationCommand.getDataPath());
      final DataAccessCapabilityTypeImpl dacType = null;
      new URI("file:///");
      this.dac = null;
      this.isRecursive = publicationCommand.isRecursive();
        final String regex = publicationCommand.getFileFilter();
      // Compiled once per job; a null or empty filter leaves it null, which means every file is
      // kept.
      this.pattern =
          (regex != null && regex.length() > 0
              ? Pattern.compile(regex)
              : null);
    }

    /**
     * A start that is a plain file goes to the given dataset if its name matches. A directory
     * becomes a new collection under the given dataset, named after the directory and given a
     * persistent identifier derived from the parent's; its entries' files go into that collection.
     * When recursive, each entry is visited too, so every subdirectory nests one level deeper.
     * Example: run holding x.nc and sub/y.nc, recursive, gives collection run under the selected
     * dataset holding x.nc, and sub under run holding y.nc.
     */
    private void visitHierarchy(final File dir,
                                final DatasetImpl dataset)
        throws Exception {

      if (!isValidFileOrDir(dir)) {
        return;
      }

      if (dir.isFile()) {
        if (this.pattern == null) {
          process(dir, dataset);
        } else {
          if (this.pattern.matcher(
            dir.getName()).matches()) {
            process(dir, dataset);
          }
        }
      }

      if (dir.isDirectory()) {
        final DatasetImpl childDS = this.controller.createDatasetController.newCollection(this.user, dir.getName(),
            LocalPublishingUtils.makePersistentIdentifier(dataset.getIdentifierOfTypeId().getPersistentIdentifier(), dir),
            dataset);
        // Stored at once, inside the job's transaction.
        metadataService.storeDataset(childDS);
        for (final String child :
          Arrays.asList(dir.list())) {
          process(new File(dir, child), childDS);
          // Visiting a file entry offers it to process a second time, and the set keeps it once.
          // Without recursion, subdirectories get no collection.
          if (this.isRecursive) {
            visitHierarchy(
                new File(dir, child),
                childDS);
          }
        }
      }
    }

    private void process(final File file,
                         final DatasetImpl dataset)
        throws Exception {
      // Directories are never chosen as files; visitHierarchy handles them.
      if (file.isDirectory()) {
        return;
      }
      if (this.pattern == null || this.pattern.matcher(file.getName()).matches()) {
        if (!this.chosenFiles.containsKey(dataset)) {
          this.chosenFiles.put(dataset, new LinkedHashSet<File>());
        }
        this.chosenFiles.get(dataset).add(file);
      }
    }

    /**
     * The datasets are made in one transaction; then the files chosen for each become its files with
     * file: access points, as local publishing makes them.
     */
    public Void call() throws Exception {
      // The tree is built in one transaction. The callback allows only unchecked exceptions, so
      // checked ones are wrapped in IllegalStateException and leave execute, and then nothing is
      // published.
      this.controller.transactionOperations.execute(new TransactionCallbackWithoutResult() {
        protected void doInTransactionWithoutResult(final TransactionStatus status) {
          try {
            // The parent is fetched again by identifier inside the transaction rather than using
            // the instance bound to the form.
            visitHierarchy(PublishData.this.parentFile,
                PublishData.this.metadataService.getDataset(PublishData.this.parentDataset.getIdentifier()));
          } catch (final Exception e) {
            throw new IllegalStateException(e);
          }
        }
      });
      // Publishing runs after the transaction, with one call per collection and its chosen files.
      for (final Map.Entry<DatasetImpl, Set<File>> entry : this.chosenFiles.entrySet()) {
        this.controller.localPublishingService.publishFiles(this.user, entry.getKey(), entry.getValue());
      }
      return null;
    }
  }

  /**
   * Plain properties used as redirect targets for finish and cancel, not the controller's success
   * view.
   */
  private String finishView;
  private String cancelRedirect;

    /**
     * One executor per controller for all finishes; destroy shuts it down.
     */
    private final JobExecutor<Void> jobX =
      JobExecutor.newJobExecutor();
  private final MetadataService metadataService;
  private LocalPublishingService localPublishingService;
  private RuntimeUserService runtimeUserService;
  private CreateNewDatasetController createDatasetController;
  private TransactionOperations transactionOperations;

  public PublicationWizardController(
      final MetadataService metadataService) {
    this.metadataService = metadataService;
  }

  public void setLocalPublishingService(final LocalPublishingService localPublishingService) {
    this.localPublishingService = localPublishingService;
  }

  /**
   * The signed-in user publishes the files.
   */
  public void setRuntimeUserService(final RuntimeUserService runtimeUserService) {
    this.runtimeUserService = runtimeUserService;
  }

  /**
   * Makes a dataset for each directory as the collection form does.
   */
  public void setCreateDatasetController(final CreateNewDatasetController createDatasetController) {
    this.createDatasetController = createDatasetController;
  }

  public void setTransactionOperations(final TransactionOperations transactionOperations) {
    this.transactionOperations = transactionOperations;
  }

  protected Object formBackingObject(final HttpServletRequest request) throws Exception {
    final UUID datasetId = ServletRequestUtils.getRequiredUUIDParameter(request, "datasetId");
    final DatasetImpl dataset = this.metadataService.getDataset(new ObjectIdentityImpl(DatasetImpl.class, datasetId));
    final PublicationCommand pubCommand = new PublicationCommand();
    pubCommand.setDataset(dataset);
    return pubCommand;
  }

    /**
     * Every page gets the same fixed lists of data nodes and sources.
     */
    protected Map<String, List<String>> referenceData(HttpServletRequest request, int page) throws Exception {
        Map<String, List<String>> refData = new HashMap<String, List<String>>();
        refData.put("dataNode", Arrays.asList("Local Gateway", "Data Node 1", "Data Node 2"));
        refData.put("dataSource", Arrays.asList("DISK", "FTP"));

        return refData;
    }

  /**
   * Test if form must be re-displayed by reporting
   * errors to user.
   */
  protected void validatePage(final Object command,
                              final Errors errors,
                              final int page) {
    final PublicationCommand pubCommand =
        (PublicationCommand) command;

      // Only page 1 is checked. It uses the same checks and order as PublicationValidator: the
      // first three stop early, while the recursive check lets the filter check run.
      if (page == 1) {
    if (!StringUtils.hasText(pubCommand.getDataPath())) {
        errors.reject("error.required", new Object[]{DATA_PATH}, "Must define a data path.");
        return;
    }
    if (!new File(pubCommand.getDataPath()).exists()) {
        errors.reject("error.invalid", new Object[]{DATA_PATH}, "File or directory not found.");
        return;
    }
    if (!new File(pubCommand.getDataPath()).canRead()) {
        errors.reject("error.invalid", new Object[]{DATA_PATH}, "File or directory cannot be read.");
        return;
    }
    if (!new File(pubCommand.getDataPath()).isDirectory() && pubCommand.isRecursive()) {
        errors.reject("error.invalid", new Object[]{DATA_PATH}, "File path must be a directory for recursive option.");
    }
    // A missing filter means no filtering
    if (pubCommand.getFileFilter() != null) {
    try {
        Pattern.compile(pubCommand.getFileFilter());
    } catch (PatternSyntaxException e) {
        errors.reject("error.invalid", new Object[]{FILE_FILTER}, "The file filter is not a valid regular expression.");
    }
    }
      }
  }

    protected ModelAndView processCancel(HttpServletRequest request, HttpServletResponse response,
                                         Object command, BindException errors) throws Exception {
        final PublicationCommand publishCommand = (PublicationCommand) command;
        final DatasetImpl dataset = publishCommand.getDataset();
        // Goes back with the dataset's identifier as datasetId; nothing is stored or queued.
        return new ModelAndView(new RedirectView(getCancelRedirect(), true), "datasetId", dataset.getIdentifier().toString());
    }

    /**
   * Process the actual dataset(s) and return a {@link ModelAndView}
   * to the resulting page.
   */
  protected ModelAndView processFinish(final HttpServletRequest request,
                                       final HttpServletResponse response,
                                       final Object command,
                                       final BindException errors) throws Exception {
      final PublicationCommand publishCommand = (PublicationCommand) command;
      final DatasetImpl dataset = publishCommand.getDataset();
      // The user is read on the request thread and passed to the job, which may run on another
      // thread.
      this.jobX.executeJob(new PublishData(this.metadataService, publishCommand, this,
          this.runtimeUserService.getUser()));
      return new ModelAndView(new RedirectView(getFinishView(), true), "datasetId", dataset.getIdentifier().toString());
  }

    public String getFinishView() {
        return finishView;
    }

    public void setFinishView(String finishView) {
        this.finishView = finishView;
    }

    public String getCancelRedirect() {
        return cancelRedirect;
    }

    public void setCancelRedirect(String cancelRedirect) {
        this.cancelRedirect = cancelRedirect;
    }

    public void destroy() {
    this.jobX.shutDown();
  }

  /**
   * True only for a non-null path that exists and can be read; visitHierarchy uses it to skip
   * missing or unreadable entries.
   */
  private static boolean isValidFileOrDir(final File file) {
    return file != null && file.exists()
        && file.canRead();
  }
}
