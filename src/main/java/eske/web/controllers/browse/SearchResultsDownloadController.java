/*
 * Builds a download summary for search results, with one row per gateway that publishes any of the
 * requested datasets. Request parameters supply a filename pattern, a variable resource name and a
 * list of dataset URIs. The pattern is rewritten into SQL wildcard form, and the variable is
 * matched by CF standard name. Dataset URIs are grouped by authority into rows: datasets held by
 * this gateway are loaded, read-authorized and measured by their filtered logical files, while
 * datasets of other gateways are only counted.
 */
package eske.web.controllers.browse;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.Gateway;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.ResourceURI;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Variable;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AuthorizationUtils;
import eske.web.bind.ServletRequestUtils;
import eske.web.controllers.browse.models.GatewayDownloadRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class SearchResultsDownloadController implements Controller {

    /**
     * The gateway this application runs as; its name decides which dataset URIs count as local.
     */
    private final Gateway gateway;
    private final MetadataService metadataService;
    private final String viewName;
    private IdentifierService identifierService;
    private final AuthorizationUtils authorizationUtils;
    private final DatasetRepository datasetRepository;
    private static final Log LOG = LogFactory.getLog(SearchResultsDownloadController.class);

    public SearchResultsDownloadController(Gateway gateway, MetadataService metadataService,
            IdentifierService identifierService, DatasetRepository datasetRepository,
            AuthorizationUtils authorizationUtils, String viewName) {
        this.gateway = gateway;
        this.metadataService = metadataService;
        this.identifierService = identifierService;
        this.datasetRepository = datasetRepository;
        this.authorizationUtils = authorizationUtils;
        this.viewName = viewName;
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        Dataset dataset = null;
        Map<String, GatewayDownloadRow> rows = new HashMap<String, GatewayDownloadRow>();
        ModelAndView modelAndView = new ModelAndView(viewName);

        String regex = ServletRequestUtils.getStringParameter(request, "regex", "");
        String variableResourceName = ServletRequestUtils.getStringParameter(request, "variable", "");
        String variableName = variableResourceName;

        LOG.debug("regex: " + regex);
        LOG.debug("variableResourceName: " + variableResourceName);

        /*
         * lop off the authority from the resource URI and take just the
         * variable name
         */
        String[] parts = variableResourceName.split(":");

        // Only a value with exactly one colon is split: cf:air_temperature yields air_temperature,
        // while a value with no colon, or with two or more, is used whole as the standard name.
        if (parts.length == 2) {
            variableName = parts[1];
        }

        Collection<Variable> variableList = datasetRepository.findVariablesByStandardName(variableName,
                StandardNameType.CF);

        Collection<ObjectIdentity> variableIdentities = new ArrayList<ObjectIdentity>();

        /* convert a filename *.xyz into equivalent SQL pattern */

        String mungedFilenamePattern = regex;

        // Each check tests the original regex, not the partly rewritten pattern, and
        // String.replace matches literally rather than as a regular expression.
        if (regex.indexOf(".+") != -1) {
            mungedFilenamePattern = mungedFilenamePattern.replace("\\.\\+", "%");
            mungedFilenamePattern = mungedFilenamePattern.replace(".+", "%");
        }
        // For example, tas_.*\.nc becomes tas_%\.nc here, then tas_%.nc once the escaped dot below
        // is unescaped.
        if (regex.indexOf(".*") != -1) {
            mungedFilenamePattern = mungedFilenamePattern.replace("\\.\\*", "%");
            mungedFilenamePattern = mungedFilenamePattern.replace(".*", "%");
        }
        if (regex.indexOf("\\.") != -1) {
            mungedFilenamePattern = mungedFilenamePattern.replace("\\.", ".");
        }
        // Any remaining asterisk becomes %, so a shell-style *.nc, which none of the checks above
        // touch, ends as %.nc.
        mungedFilenamePattern = mungedFilenamePattern.replace('*', '%');

        LOG.debug("mungedFilenamePattern: " + mungedFilenamePattern);
        LOG.debug("variableName: " + variableName);
        LOG.debug("variableCount: " + variableList.size());

        // Converted once to identities and reused for every local dataset's file filter.
        for (Variable variable : variableList) {
            variableIdentities.add(new ObjectIdentityImpl(Variable.class, variable.getIdentifier()));
        }

        if (ServletRequestUtils.containsParameter(request, "datasetURI")) {
            for (String param : org.springframework.web.bind.ServletRequestUtils.getStringParameters(request,
                    "datasetURI")) {

                LOG.debug("param: " + param);

                ResourceURI resourceURI = new ResourceURI(param);
                String authority = resourceURI.getAuthorityName();

                LOG.debug("authority: " + authority);

                // Rows are keyed by authority, so several dataset URIs from one gateway accumulate
                // into one row; the first URI of an authority creates the row with zero counts and
                // records the variable and pattern once.
                GatewayDownloadRow row = rows.get(authority);

                if (row == null) {
                    Gateway gateway = metadataService.findGatewayByName(authority);
                    row = new GatewayDownloadRow(gateway, 0, 0, 0L, false);
                    row.getVariables().add(variableResourceName);
                    row.setFilenamePattern(mungedFilenamePattern);
                    rows.put(authority, row);
                }

                // Only datasets of this gateway are resolved and read; authorizeForRead runs
                // before any of their files are listed.
                if (authority.equals(this.gateway.getName())) {

                    row.setLocal(true);

                    ObjectIdentity datasetIdentity =
                            identifierService.resolveResourceURI(new ResourceURI(param));
                    dataset = datasetRepository.get(datasetIdentity);
                    authorizationUtils.authorizeForRead((DatasetImpl) dataset);

                    Collection<LogicalFile> logicalFiles =
                            datasetRepository.getFilteredLogicalFiles(dataset, mungedFilenamePattern,
                                    variableIdentities);

                    // The size is summed over the filtered files only, so a row's totals describe
                    // what the pattern and variable select, not the whole dataset.
                    long size = getLogicalFileSize(logicalFiles);

                    row.setDatasetCount(row.getDatasetCount() + 1);
                    row.setFileCount(row.getFileCount() + logicalFiles.size());
                    row.setDatasetFileSize(row.getDatasetFileSize() + size);
                } else {
                    // Remote gateways get only a dataset count; their file count and size stay at
                    // zero.
                    row.setDatasetCount(row.getDatasetCount() + 1);
                }

                // Every URI, local or remote, is recorded in its row.
                row.getDatasets().add(param);
            }

            // Rows come out in the map's iteration order, and the attribute is set only when
            // datasetURI was given; otherwise the view gets no gatewayDownloadRows.
            List<GatewayDownloadRow> sortedRows = new ArrayList<GatewayDownloadRow>();
            sortedRows.addAll(rows.values());
            modelAndView.addObject("gatewayDownloadRows", sortedRows);
        }

        return modelAndView;
    }

    /**
     * Adds up getSize over the collection in a long: an empty collection gives 0, and sizes 10, 20
     * and 5 give 35.
     */
    protected long getLogicalFileSize(Collection<LogicalFile> logicalFiles) {
        long size = 0;
        for (LogicalFile logicalFile : logicalFiles) {
            size += logicalFile.getSize();
        }
        return size;
    }
}
