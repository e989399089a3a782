/*
 * Publishes files from a server path into an existing dataset. formBackingObject loads the dataset
 * named by the required datasetId parameter into a PublicationCommand. onSubmit gathers the
 * readable files under the data path, keeps those whose names match the filter, hands a
 * PublishData job to the controller's executor and redirects with the dataset's identifier. The
 * job calls the local publishing service as the user who submitted. destroy shuts the executor
 * down.
 */
package eske.web.controllers.publishing;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.publishing.api.LocalPublishingService;
import eske.service.security.api.RuntimeUserService;
import eske.utils.JobExecutor;
import eske.web.bind.ServletRequestUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.safehaus.uuid.UUID;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Collects the files under a data path, filters them by name and
 * hands them to a background job for publishing into a dataset.
 */
public class PublicationController extends SimpleFormController {
  private static final String UTF_8 =
      "UTF-8";

  /**
   * Runs on the executor, so it holds its own copy of the file list and the user captured on the
   * request thread.
   */
  private static class PublishData
      implements
        Callable<Void> {
    private final MetadataService metadataService;
    private final DatasetImpl dataset;
    private final List<File> files =
        new LinkedList<File>();
    private final DataAccessCapabilityImpl dac;
    private final LocalPublishingService localPublishingService;
    private final User user;

    PublishData(final MetadataService metadataService,
                final DatasetImpl dataset,
                final List<? extends File> files,
                final DataAccessCapabilityImpl dac,
                final LocalPublishingService localPublishingService,
                final User user) {
      this.metadataService = metadataService;
      this.dataset = dataset;
      this.files.addAll(files);
      this.dac = dac;
      this.localPublishingService = localPublishingService;
      this.user = user;
    }

    /**
     * The files become files of the dataset with file: access points, as local publishing makes them.
     */
    public Void call()
        throws UnsupportedEncodingException,
          URISyntaxException {
      // The LinkedHashSet keeps the walk's order and drops a file listed twice.
      this.localPublishingService.publishFiles(this.user, this.dataset, new LinkedHashSet<File>(this.files));
      return null;
    }
  }

  /**
   * One executor per controller, shared by all submits and shut down in destroy.
   */
  private final JobExecutor<Void> jobX =
      JobExecutor.newJobExecutor();
  private final MetadataService metadataService;
  private LocalPublishingService localPublishingService;
  private RuntimeUserService runtimeUserService;

  public PublicationController(final MetadataService metadataService) {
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

  protected Object formBackingObject(final HttpServletRequest request) throws Exception {
    final UUID datasetId = ServletRequestUtils.getRequiredUUIDParameter(request, "datasetId");
    final DatasetImpl dataset = this.metadataService.getDataset(new ObjectIdentityImpl(DatasetImpl.class, datasetId));
    final PublicationCommand pubCommand = new PublicationCommand();
    pubCommand.setDataset(dataset);
    return pubCommand;
  }

    protected ModelAndView onSubmit(Object command) throws Exception {
        final PublicationCommand publishCommand = (PublicationCommand) command;
        final DatasetImpl dataset = publishCommand.getDataset();
        final File file = new File(publishCommand.getDataPath());
        
        final DataAccessCapabilityTypeImpl dacType = null;
        new URI("file:///");
        final DataAccessCapabilityImpl dac = null;
        final List<File> fs = new LinkedList<File>();

        // The absolute form resolves a relative data path against the server process's working
        // directory.
        getAllFiles(file.getAbsoluteFile(), fs, publishCommand.isRecursive());

        final List<File> files = filter(fs, publishCommand.getFileFilter());
        
        publish(dataset, files, dac);
        return new ModelAndView(new RedirectView(getSuccessView(), true), "datasetId", dataset.getIdentifier().toString());
    }

    private List<File> filter(final List<? extends File> files, final String regex) {
        // A null or empty regex keeps every file, returned as a new list so the caller does not
        // share the input.
        if (regex == null || regex.length() == 0) {
            return new LinkedList<File>(files);
        }

        final List<File> filterList = new LinkedList<File>();
        final Pattern pattern = Pattern.compile(regex);
        for (final File file : files) {
            // matches() needs the whole name to fit: with .*\.nc, a.nc is kept and a.nc.bak is
            // dropped.
            if (pattern.matcher(file.getName()).matches()) {
                filterList.add(file);
            }
        }
        return filterList;
    }

    private void publish(final DatasetImpl dataset,
                         final List<? extends File> files,
                         final DataAccessCapabilityImpl dac) throws URISyntaxException, UnsupportedEncodingException {
        // The user is read here on the request thread and handed to the job, which may run on
        // another thread.
        this.jobX.executeJob(new PublishData(this.metadataService, dataset, files, dac, this.localPublishingService,
            this.runtimeUserService.getUser()));
    }

    /**
     * Adds a plain file path as itself; for a directory, adds each readable plain file in it and
     * descends into subdirectories only when recursive. For a directory d holding a.nc and
     * sub/b.nc, non-recursive gives d/a.nc, and recursive gives d/a.nc and d/sub/b.nc, in the
     * order File.list returns.
     */
    private static void getAllFiles(File fileOrDir,
                                    List<? super File> files,
                                    boolean recursive) {
    // A missing or unreadable start adds nothing.
    if (!isValidFileOrDir(fileOrDir))
      return;

    if (fileOrDir.isDirectory()) {
      List<String> children = Arrays.asList(fileOrDir.list());

      for (String child : children) {
        File f =
            new File(fileOrDir, child);

        // Unreadable or vanished entries are skipped rather than failing the walk.
        if (!isValidFileOrDir(f))
          continue;

        if (f.isFile())
          files.add(f);
        else {
          // Without recursion, subdirectories are ignored.
          if (recursive)
            getAllFiles(f, files,
                recursive);
        }

      }
    }
    else
      files.add(fileOrDir);
  }

  /**
   * True only for a non-null path that exists and can be read.
   */
  private static boolean isValidFileOrDir(final File fileOrDir) {
    return fileOrDir != null
        && fileOrDir.exists()
        && fileOrDir.canRead();
  }

  /**
   * Stops the executor shared by every submit of this controller.
   */
  public void destroy() {
    this.jobX.shutDown();
  }
}
