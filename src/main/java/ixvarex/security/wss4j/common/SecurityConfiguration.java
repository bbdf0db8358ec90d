/*
 * Holds keystore settings for the WSS4J crypto layer and turns them into the Properties keys that
 * its Merlin crypto provider reads. One constructor stores only a WSSecurityParameters reference.
 * The other two set the keystore fields, and the four-argument one fills in Merlin and JKS as
 * provider and type. getProperties copies five of the fields out; keyPassword and callbackHandler
 * are held here but not written there.
 */
package ixvarex.security.wss4j.common;

import java.util.Properties;

public class SecurityConfiguration {

    /**
     * Default provider class name and keystore type, used by the four-argument constructor.
     */
    public static final String PROVIDER_MERLIN = "org.apache.ws.security.components.crypto.Merlin";
    public static final String KEYSTORE_JKS = "jks";
    /**
     * Property keys written by getProperties, one per keystore setting.
     */
    public static final String KEY_CRYPTO_PROVIDER = "org.apache.ws.security.crypto.provider";
    public static final String KEY_KEYSTORE_TYPE = "org.apache.ws.security.crypto.merlin.keystore.type";
    public static final String KEY_KEYSTORE_PASSWORD = "org.apache.ws.security.crypto.merlin.keystore.password";
    public static final String KEY_KEY_ALIAS = "org.apache.ws.security.crypto.merlin.keystore.alias";
    public static final String KEY_KEYSTORE_FILE = "org.apache.ws.security.crypto.merlin.keystore.file";


    private String cryptoProvider;
    private String keystoreType;
    private String keystorePath;
    private String keystorePassword;
    private String keyAlias;
    private String keyPassword;
    /**
     * Fully qualified class name kept as a string; it is the same after every constructor and
     * changes only through setCallbackHandler.
     */
    private String callbackHandler = "ixvarex.security.wss4j.common.UTPasswordCallback";
    private WSSecurityParameters wsSecurityParamaters;

    /**
     * Sets only the parameters reference; provider, type, path, passwords and alias stay null
     * until their setters are called.
     */
    public SecurityConfiguration(WSSecurityParameters parameters) {
        this.wsSecurityParamaters= parameters;
    }

    public SecurityConfiguration(String keystorePath, String keystorePassword, String keyAlias, String keyPassword) {
        this.cryptoProvider = PROVIDER_MERLIN;
        this.keystoreType = KEYSTORE_JKS;
        this.keystorePath = keystorePath;
        this.keystorePassword = keystorePassword;
        this.keyAlias = keyAlias;
        this.keyPassword = keyPassword;
    }

    public SecurityConfiguration(String cryptoProvider, String keystoreType, String keystorePath, String keystorePassword, String keyAlias, String keyPassword) {
        this.cryptoProvider = cryptoProvider;
        this.keystoreType = keystoreType;
        this.keystorePath = keystorePath;
        this.keystorePassword = keystorePassword;
        this.keyAlias = keyAlias;
        this.keyPassword = keyPassword;
    }

    public String getCryptoProvider() {
        return cryptoProvider;
    }

    public void setCryptoProvider(String cryptoProvider) {
        this.cryptoProvider = cryptoProvider;
    }

    public String getKeystoreType() {
        return keystoreType;
    }

    public void setKeystoreType(String keystoreType) {
        this.keystoreType = keystoreType;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public void setKeystorePath(String keystorePath) {
        this.keystorePath = keystorePath;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public String getCallbackHandler() {
        return callbackHandler;
    }

    public void setCallbackHandler(String callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public WSSecurityParameters getWsSecurityParamaters() {
        return wsSecurityParamaters;
    }

    public void setWsSecurityParamaters(WSSecurityParameters wsSecurityParamaters) {
        this.wsSecurityParamaters = wsSecurityParamaters;
    }

    public Properties getProperties(){
        // Properties extends Hashtable, so setProperty throws NullPointerException on a null
        // value. Provider, type, path, keystore password and alias must all be set first. After
        // the WSSecurityParameters constructor alone, a call stops at the first line, on the null
        // provider.
        Properties properties= new Properties();
        properties.setProperty(KEY_CRYPTO_PROVIDER, this.getCryptoProvider());
        properties.setProperty(KEY_KEYSTORE_TYPE, this.getKeystoreType());
        properties.setProperty(KEY_KEYSTORE_FILE, this.getKeystorePath());
        properties.setProperty(KEY_KEYSTORE_PASSWORD, this.getKeystorePassword());
        properties.setProperty(KEY_KEY_ALIAS, this.getKeyAlias());
        return properties;
    }
}
