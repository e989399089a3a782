package eske.event.mediator;

import eske.model.metrics.UserLoginType;
import eske.service.metrics.api.UserMetricsService;
import eske.service.security.api.RuntimeUserService;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.event.authentication.InteractiveAuthenticationSuccessEvent;

/**
 * Records a web application login per sign-in through a web form: the sign-in filter publishes an
 * InteractiveAuthenticationSuccessEvent once the user is in the security context, in the
 * signing-in thread, where the runtime user service then finds the user. A raw listener, like
 * DownloadMetricsMediator.
 */
public class UserLoginMetricsMediator implements ApplicationListener {

    private final UserMetricsService userMetricsService;

    private final RuntimeUserService runtimeUserService;

    public UserLoginMetricsMediator(UserMetricsService userMetricsService, RuntimeUserService runtimeUserService) {
        this.userMetricsService = userMetricsService;
        this.runtimeUserService = runtimeUserService;
    }

    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof InteractiveAuthenticationSuccessEvent) {
            userMetricsService.storeUserLogin(runtimeUserService.getUser(), UserLoginType.WEB_APPLICATION_LOGIN);
        }
    }
}
