/*
 * Records file downloads. The factory builds a FileDownload from the user, access point, user
 * agent and date, and the DAO stores it inside the injected transaction template. The
 * three-argument form takes its date from the date strategy and delegates to the four-argument
 * form. Runtime exceptions go to the exception strategy instead of propagating.
 */
package eske.service.metrics.impl.spring;

import eske.dao.metrics.api.MetricsDownloadDAO;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metrics.FileDownload;
import eske.model.metrics.UserAgent;
import eske.model.metrics.factory.MetricsFactory;
import eske.model.security.User;
import eske.service.metrics.api.ExceptionStrategy;
import eske.service.metrics.api.MetricsDownloadService;
import eske.utils.time.DateStrategy;

import java.util.Date;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class MetricsDownloadServiceImpl implements MetricsDownloadService {

    private final MetricsFactory metricsFactory;

    private final MetricsDownloadDAO metricsDownloadDAO;
    private final DateStrategy dateStrategy;
    private final ExceptionStrategy exceptionStrategy;

    /**
     * Shared by every call, so propagation and isolation come from however the injected template
     * was configured, unlike ClickstreamServiceImpl, which builds its own template on each call.
     */
    private final TransactionTemplate transactionTemplate;

    public MetricsDownloadServiceImpl(MetricsDownloadDAO downloadDAO, MetricsFactory factory, DateStrategy dateStrategy, ExceptionStrategy exceptionStrategy, TransactionTemplate transactionTemplate) {
        this.metricsDownloadDAO = downloadDAO;
        this.metricsFactory = factory;
        this.dateStrategy = dateStrategy;
        this.exceptionStrategy = exceptionStrategy;

        this.transactionTemplate = transactionTemplate;
    }

    public void storeFileDownload(final User user, final FileAccessPoint fileAccessPoint, final UserAgent userAgent, final Date dateCreated) {
        try {
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
                    //create the FileDownload
                    FileDownload fileDownload = metricsFactory.createFileDownload(user, fileAccessPoint, userAgent, dateCreated);

                    //store logic
                    metricsDownloadDAO.storeFileDownload(fileDownload);
                }
            });
        }
        catch (RuntimeException e) {
            exceptionStrategy.handleException(e);
        }
    }

    /**
     * The recorded date is whatever the date strategy returns at the time of this call.
     */
    public void storeFileDownload(User user, FileAccessPoint fileAccessPoint, UserAgent userAgent) {
        storeFileDownload(user, fileAccessPoint, userAgent, dateStrategy.getDate());
    }
}
