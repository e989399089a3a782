/*
 * Answers two admin lookups about remote OAI repositories: the metadata formats a chosen gateway
 * offers and the sets it lists as projects. Each handler finds the gateway by name among the valid
 * remote gateways, runs the remote OAI request on a shared pool of 16 threads and waits at most
 * ten seconds. A failed, timed-out or interrupted fetch yields null, which the handlers turn into
 * an empty result, so a JSON reply is still written. The pool lives as long as the controller and
 * is shut down by shutDown when the bean is destroyed.
 */
package eske.web.controllers.oai.harvester;

import eske.model.GatewayImpl;
import eske.service.metadata.api.MetadataService;
import eske.service.oai.harvester.ListMetadataFormatsResponse;
import eske.service.oai.harvester.ListSetsResponse;
import eske.service.oai.harvester.OAIMetadataFormat;
import eske.service.oai.harvester.OAIRequest;
import eske.service.oai.harvester.OAIRequests;
import eske.service.oai.harvester.OAIResponses;
import eske.service.oai.harvester.OAISet;
import eske.service.oai.harvester.OAIUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("asyncController")
public class AsyncController {

    /**
     * Shared by all requests; at most 16 remote lookups run at once and further submissions wait
     * in the pool's queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(16);
    private final MetadataService metadataService;
    private final GatewayImpl localGateway;

    @Autowired
    public AsyncController(MetadataService metadataService, GatewayImpl gateway) {
        this.localGateway = gateway;
        this.metadataService = metadataService;
    }

    @RequestMapping("/oai/admin/getMetadataFormats.htm")
    public void getMetadataFormatsHandler(@RequestParam("gateway") Object gateway, HttpServletResponse response)
            throws IOException {
        final JSONArray ja = new JSONArray();
        // The map is rebuilt on every call; a name that is unknown, local or without an OAI URL
        // gives null, and getMetaDataPrefixSet then returns an empty set.
        final GatewayImpl gatewayImpl = getGateways().get(gateway);

        final Callable<Set<String>> callable = new Callable<Set<String>>() {
            public Set<String> call() {
                return getMetaDataPrefixSet(gatewayImpl);
            }
        };

        // Null means the fetch failed, timed out or was interrupted; it is treated as no formats,
        // giving {"metadata":[]}.
        final Set<String> md = getRemoteDataWithTimeOut(callable);
        for (final String s : md == null ? Collections.<String> emptySet() : md) {
            ja.add(s);
        }

        final JSONObject jo = new JSONObject();
        jo.put("metadata", ja);

        response.setContentType("text/plain");
        response.setHeader("Cache-Control", "no-cache");
        response.getWriter().write(jo.toJSONString());
    }

    @RequestMapping("/oai/admin/getProjects.htm")
    public void getProjectsHandler(@RequestParam("gateway") Object gateway, HttpServletResponse response)
            throws IOException {
        final JSONArray ja = new JSONArray();
        final GatewayImpl gatewayImpl = getGateways().get(gateway);
        final Callable<Map<String, String>> callable = new Callable<Map<String, String>>() {
            public Map<String, String> call() {
                return getProjectSets(gatewayImpl);
            }
        };

        final Map<String, String> p = getRemoteDataWithTimeOut(callable);

        // An "All Projects" entry with identical key and value always comes first, even when the
        // remote fetch returns nothing.
        final JSONObject ap = new JSONObject();
        ap.put("key", "All Projects");
        ap.put("value", "All Projects");
        ja.add(ap);
        // Each entry becomes {"key": set name, "value": set spec}; the order follows the HashMap
        // and is not defined.
        for (final Map.Entry e : (p == null ? Collections.<String, String> emptyMap() : p).entrySet()) {
            final JSONObject o2 = new JSONObject();
            o2.put("key", e.getKey());
            o2.put("value", e.getValue());
            ja.add(o2);
        }
        final JSONObject jo = new JSONObject();
        jo.put("projects", ja);
        response.setContentType("text/plain");
        response.setHeader("Cache-Control", "no-cache");
        response.getWriter().write(jo.toJSONString());
    }

    /**
     * Keys the valid gateways by name, so duplicate names keep the last one found; with no
     * metadata service the result is empty.
     */
    private Map<String, GatewayImpl> getGateways() {
        if (metadataService == null) {
            return Collections.EMPTY_MAP;
        }

        final Map<String, GatewayImpl> m = new HashMap<String, GatewayImpl>();
        for (final GatewayImpl gw : metadataService.findGateways()) {
            if (isValidGateway(gw)) {
                m.put(gw.getName(), gw);
            }
        }

        return m;
    }

    private boolean isValidGateway(GatewayImpl gateway) {
        if (gateway != null) {
            if (gateway.getOaiRepositoryURL() != null) {
                // Concatenating with "" turns the URL into its string form, so a URL that prints
                // as blank is rejected.
                if (!StringUtils.hasText(gateway.getOaiRepositoryURL() + "")) {
                    return false;
                }

                // Excluded by name, so a request naming the local gateway finds no entry.
                if (localGateway.getName().equals(gateway.getName())) {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Blocks the request thread for up to ten seconds. Every failure returns null: an interrupt
     * restores the thread's interrupt flag, an exception thrown by the callable is dropped, and a
     * timeout cancels the task, interrupting its pool thread.
     */
    private <T> T getRemoteDataWithTimeOut(Callable<T> callable) {
        Future<T> f = executorService.submit(callable);
        try {
            return f.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // ignore
        } catch (TimeoutException e) {
            // cancel the future and then return null
            f.cancel(true);
        }
        return null;
    }

    private Set<String> getMetaDataPrefixSet(GatewayImpl gateway) {
        if ((gateway != null) && (gateway.getOaiRepositoryURL() != null)) {
            OAIRequest req = OAIRequests.newListMetadataFormatsRequest(gateway.getOaiRepositoryURL().toString());
            ListMetadataFormatsResponse response = null;
            // Unparseable XML gives an empty result rather than an error; any other exception
            // reaches the executor and comes back from getRemoteDataWithTimeOut as null.
            try {
                response = OAIResponses.newListMetadataFormatsResponse(OAIUtil.getElement(req.toURLString()));
            } catch (OAIUtil.XmlParseException e) {
                return Collections.EMPTY_SET;
            }

            Set<String> set = new HashSet<String>();
            for (OAIMetadataFormat metadataFormat : response.getMetadataFormats()) {
                set.add(metadataFormat.getPrefix());
            }
            return Collections.unmodifiableSet(set);
        }

        return Collections.emptySet();
    }

    private Map<String, String> getProjectSets(GatewayImpl gateway) {
        if ((gateway != null) && (gateway.getOaiRepositoryURL() != null)) {
            OAIRequest req = OAIRequests.newListSetsRequest(gateway.getOaiRepositoryURL().toString());
            ListSetsResponse response = null;
            try {
                response = OAIResponses.newListSetsResponse(OAIUtil.getElement(req.toURLString()));
            } catch (OAIUtil.XmlParseException e) {
                return Collections.EMPTY_MAP;
            }

            Map<String, String> map = new HashMap<String, String>();
            for (OAISet s : response.getListSets()) {
                // Keyed by set name, so two sets sharing a name keep only the later one's spec.
                map.put(s.getSetName(), s.getSetSpec());
            }

            return Collections.unmodifiableMap(map);
        }

        return Collections.emptyMap();
    }

    @PreDestroy
    public void shutDown() {
        // Stops new submissions; lookups already running are allowed to finish.
        executorService.shutdown();
    }

}
