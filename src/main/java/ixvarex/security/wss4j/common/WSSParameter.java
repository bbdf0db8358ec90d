package ixvarex.security.wss4j.common;

/**
 * The value of one named parameter; the name is the key it is stored under in
 * WSSecurityParameters.
 */
public class WSSParameter {

    private String value;

    public WSSParameter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
