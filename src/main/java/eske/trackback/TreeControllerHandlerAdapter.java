package eske.trackback;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerAdapter;
import org.springframework.web.servlet.ModelAndView;

/**
 * Runs the JSON tree endpoints for which the annotation handler adapter finds no handler method:
 * those whose GET handler is inherited from the package-private GenericTreeController, which
 * javac reaches through a public bridge method that Spring's method lookup skips. Like the
 * inherited handler, it answers GET requests only.
 */
public class TreeControllerHandlerAdapter implements HandlerAdapter {

	public boolean supports(Object handler) {
		return handler instanceof TreeController;
	}

	public ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		if ("GET".equals(request.getMethod())) {
			((TreeController) handler).handler(request, response);
		} else {
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		}
		return null;
	}

	public long getLastModified(HttpServletRequest request, Object handler) {
		return -1;
	}
}
