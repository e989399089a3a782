/*
 * Keeps one UserAgent per thread in a ThreadLocal, so a value set on one thread is seen only by
 * later gets on that same thread.
 */
package eske.service.metrics.impl.spring;

import eske.model.metrics.UserAgent;
import eske.service.metrics.api.RuntimeUserAgentService;

public class RuntimeUserAgentServiceImpl implements RuntimeUserAgentService {

    private ThreadLocal<UserAgent> userAgentThreadLocal = new ThreadLocal<UserAgent>();

    @Override
    public UserAgent getUserAgent() {
        // Returns null when nothing has been set on the current thread.
        return userAgentThreadLocal.get();
    }

    @Override
    public void setUserAgent(UserAgent userAgent) {
        userAgentThreadLocal.set(userAgent);
    }
}
