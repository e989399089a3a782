package eske.web.bind;

import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.ResourceURI;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

import org.safehaus.uuid.UUID;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * Utilities used to parse request parameters.
 */
public abstract class ServletRequestUtils extends org.springframework.web.bind.ServletRequestUtils {

  /** A UUID parser. */
  private static final UUIDParser UUID_PARSER = new UUIDParser();

  /**
   * Retrieve a required parameter from the specified request, converting it to
   * a UUID.
   * <p>
   * Checks whether the requested parameter is present.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @return the value of the parameter as a UUID
   * @throws ServletRequestBindingException if the parameter is missing
   */
  public static UUID getRequiredUUIDParameter(final ServletRequest request, final String name)
      throws ServletRequestBindingException {
    // getParameter returns only the first value, or null when the parameter is absent. The parser
    // turns that null into a MissingServletRequestParameterException.
    return UUID_PARSER.parseUUID(name, request.getParameter(name));
  }

  /**
   * Retrieve all values of a required parameter from the specified request,
   * converting each of them to a UUID.
   * <p>
   * Checks whether the requested parameter is present.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @return the values of the parameter as UUIDs
   * @throws ServletRequestBindingException if the parameter is missing
   */
  public static UUID[] getUUIDParameters(final ServletRequest request, final String name)
      throws ServletRequestBindingException {
    // getParameterValues gives null for an absent parameter, which is reported as missing. Values
    // are parsed in order, and the first invalid one aborts the whole call.
    return UUID_PARSER.parseUUIDs(name, request.getParameterValues(name));
  }

  /**
   * Retrieve all values of a parameter from the specified request, converting
   * each of them to an object identity of the given class.
   * <p>
   * A missing parameter results in an empty list. An exception will be thrown
   * if a value is not a valid UUID.
   * 
   * @param request current HTTP request
   * @param parameterName the name of the parameter to bind to
   * @param clazz the class of the identified objects
   * @return the object identities, possibly empty
   * @throws ServletRequestBindingException if a value is not a valid UUID
   */
  public static List<ObjectIdentity> getObjectIdentityParameters(final ServletRequest request, final String parameterName,
      final Class clazz) throws ServletRequestBindingException {
    // Spring's getStringParameters yields an empty array rather than null for an absent parameter,
    // so the result is an empty list, never null.
    String[] parameters = org.springframework.web.bind.ServletRequestUtils.getStringParameters(request, parameterName);
    List<ObjectIdentity> objectIdentityList = new ArrayList<ObjectIdentity>(parameters.length);
    for (String parameter : parameters) {
      UUID uuid = null;
      try {
        // Only IllegalArgumentException is translated here. The message quotes the rejected value.
        uuid = new UUID(parameter);
      } catch (IllegalArgumentException e) {
        throw new ServletRequestBindingException("Required UUID parameter '" + parameterName + "' with value of '" + parameter
            + "' is not a valid UUID", e);
      }
      // Every identity shares the same class argument, and list order follows the order of the
      // request values.
      ObjectIdentity objectIdentity = new ObjectIdentityImpl(clazz, uuid);
      objectIdentityList.add(objectIdentity);
    }
    return objectIdentityList;
  }

  /**
   * Retrieve an optional parameter from the specified request, converting it
   * to a UUID.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @return the value of the parameter as a UUID, or null if missing
   * @throws ServletRequestBindingException if the parameter cannot be read
   */
  public static UUID getUUIDParameter(final ServletRequest request, final String name) throws ServletRequestBindingException {
    // An absent parameter gives null. Unlike the identity variants, a malformed value is not
    // wrapped here: whatever the UUID constructor throws reaches the caller.
    String value = org.springframework.web.bind.ServletRequestUtils.getStringParameter(request, name);
    UUID result = null;
    if (value != null) {
      result = new UUID(value);
    }
    return result;
  }

  /**
   * Retrieve an optional parameter from the specified request, converting it
   * to an object identity of the given class.
   * <p>
   * An exception will be thrown if the value is not a valid UUID.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @param clazz the class of the identified object
   * @return the object identity, or null if the parameter is missing
   * @throws ServletRequestBindingException if the value is not a valid UUID
   */
  public static ObjectIdentity getObjectIdentityParameter(final ServletRequest request, final String name, final Class clazz)
      throws ServletRequestBindingException {
    String parameter = org.springframework.web.bind.ServletRequestUtils.getStringParameter(request, name);
    UUID uuid = null;
    if (parameter != null) {
      try {
        uuid = new UUID(parameter);
      } catch (IllegalArgumentException e) {
        throw new ServletRequestBindingException("Required UUID parameter '" + name + "' with value of '" + parameter
            + "' is not a valid UUID", e);
      }
    }
    // uuid is null only when the parameter is absent, since a bad value has already thrown.
    ObjectIdentity objectIdentity = null;
    if (uuid != null) {
      objectIdentity = new ObjectIdentityImpl(clazz, uuid);
    }
    return objectIdentity;
  }

  /**
   * Retrieve an optional parameter from the specified request, converting it
   * to a resource URI.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @return the value of the parameter as a resource URI
   * @throws URISyntaxException if the value is not a valid URI
   * @throws ServletRequestBindingException if the parameter cannot be read
   */
  public static ResourceURI getResourceURI(final ServletRequest request, final String name) throws URISyntaxException,
      ServletRequestBindingException {
    // An absent parameter hands null to ResourceURI; the outcome then depends on ResourceURI.
    return new ResourceURI(org.springframework.web.bind.ServletRequestUtils.getStringParameter(request, name));
  }

  /**
   * Retrieve a required parameter from the specified request, converting it
   * to a resource URI.
   * 
   * @param request current HTTP request
   * @param name the name of the parameter to bind to
   * @return the value of the parameter as a resource URI
   * @throws URISyntaxException if the value is not a valid URI
   * @throws ServletRequestBindingException if the parameter is missing
   */
  public static ResourceURI getRequiredResourceURI(final ServletRequest request, final String name) throws URISyntaxException,
      ServletRequestBindingException {
    // A missing parameter throws MissingServletRequestParameterException before any URI parsing is
    // attempted.
    return new ResourceURI(org.springframework.web.bind.ServletRequestUtils.getRequiredStringParameter(request, name));
  }

  /**
   * Test whether the request contains a particular parameter.
   * 
   * @param request the request to check for the parameter
   * @param name the name of the parameter
   * @return {@code true} iff the request contains the supplied parameter name
   */
  public static boolean containsParameter(final ServletRequest request, final String name) {
    // Checks key presence only, so a parameter sent with an empty value still counts as present.
    return request.getParameterMap().containsKey(name);
  }

  /**
   * An abstract parameter parser implementation.
   */
  private static abstract class ParameterParser {
    /**
     * Parse the parameter to the intended type.
     * 
     * @param name the name of the parameter
     * @param parameter the value of the parameter to parse
     * @return the parsed parameter
     * @throws ServletRequestBindingException
     */
    protected final Object parse(final String name, final String parameter) throws ServletRequestBindingException {
      // Validation runs first so doParse never receives null. A missing value surfaces as
      // MissingServletRequestParameterException, a subtype of ServletRequestBindingException.
      validateRequiredParameter(name, parameter);
      try {
        // Only a NumberFormatException from doParse is wrapped; any other exception propagates
        // unchanged.
        return doParse(parameter);
      } catch (NumberFormatException ex) {
        throw new ServletRequestBindingException("Required " + getType() + " parameter '" + name + "' with value of '"
            + parameter + "' is not a valid number", ex);
      }
    }

    /**
     * Validate the required parameter has a value.
     * 
     * @param name the name of the parameter
     * @param parameter the value of the parameter to validate
     * @throws MissingServletRequestParameterException
     */
    protected final void validateRequiredParameter(final String name, final Object parameter)
        throws ServletRequestBindingException {
      if (parameter == null) {
        // getType() supplies the type name reported in the exception, for example "UUID".
        throw new MissingServletRequestParameterException(name, getType());
      }
    }

    /**
     * Get the name of the type of parameter this parser handles.
     * 
     * @return the name of the type of parameter this parser handles
     */
    protected abstract String getType();

    /**
     * Parse the parameter to the intended type.
     * 
     * @param parameter the value of the parameter to parse
     * @return the parsed parameter
     * @throws NumberFormatException
     */
    protected abstract Object doParse(String parameter) throws NumberFormatException;
  }

  /**
   * A UUID parameter parser.
   */
  private static class UUIDParser extends ParameterParser {
    /**
     * {@inheritDoc}
     * 
     * @see eske.web.bind.ServletRequestUtils.ParameterParser#getType()
     */
    @Override
    protected String getType() {
      return "UUID";
    }

    /**
     * {@inheritDoc}
     * 
     * @see eske.web.bind.ServletRequestUtils.ParameterParser#doParse(java.lang.String)
     */
    @Override
    protected Object doParse(final String parameter) {
      return new UUID(parameter);
    }

    /**
     * Parse the UUID parameter.
     * 
     * @param name the name of the parameter
     * @param parameter the value of the parameter to parse
     * @return the parsed parameter
     * @throws ServletRequestBindingException
     */
    public UUID parseUUID(final String name, final String parameter) throws ServletRequestBindingException {
      return (UUID) parse(name, parameter);
    }

    /**
     * Parse the UUID parameter array.
     * 
     * @param name the name of the parameter
     * @param values an array of the values of the parameter to parse
     * @return an array of the parsed parameter
     * @throws ServletRequestBindingException
     */
    public UUID[] parseUUIDs(final String name, final String[] values) throws ServletRequestBindingException {
      // This checks the array itself. Each element is checked again by parseUUID.
      validateRequiredParameter(name, values);
      // The result has the same length and order as the input, so values[i] becomes parameters[i].
      final UUID[] parameters = new UUID[values.length];
      for (int i = 0; i < values.length; i++) {
        parameters[i] = parseUUID(name, values[i]);
      }
      return parameters;
    }
  }
}
