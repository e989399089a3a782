package eske.model;

import java.io.Serializable;

/**
 * Names a persisted object by its Java type and identifier.
 */
public interface ObjectIdentity extends Serializable {

    Class getJavaType();

    Serializable getIdentifier();
}
