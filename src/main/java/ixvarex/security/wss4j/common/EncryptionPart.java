/*
 * Describes one message part to encrypt or sign, either by element name, namespace and modifier or
 * by an id, with an optional modifier in the id form. Each constructor fills one form and leaves
 * the other form's fields null. Equality and hashing cover exactly those four strings, so the
 * required flag never affects either.
 */
package ixvarex.security.wss4j.common;

import java.util.Objects;

import ixvarex.security.wss4j.common.util.StringUtils;

public class EncryptionPart {

    // Encrypted Part information.
    private String name;
    private String namespace;
    private String encModifier;

    private String id;
    /**
     * Defaults to true for every constructor; only setRequired changes it.
     */
    private boolean required= true;

    public EncryptionPart(String nm, String nmspace, String encMod) {
        name = nm;
        namespace = nmspace;
        encModifier = encMod;
        id = null;
    }

    public EncryptionPart(String id) {
        this.id=id;
        this.encModifier=null;
        this.namespace=null;
        this.name=null;
    }

    public EncryptionPart(String id,String encMod) {
        this.id=id;
        this.encModifier=encMod;
        this.namespace=null;
        this.name=null;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getEncModifier() {
        return encModifier;
    }

    public void setEncModifier(String encModifier) {
        this.encModifier = encModifier;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public boolean equals(Object object) {

        // A null argument is never equal; any other argument is cast to EncryptionPart and its
        // four strings are compared pairwise through StringUtils.stringsEqual.
        if (object == null) {
            return false;
        }

        EncryptionPart ep = (EncryptionPart) object;

        boolean equalId = StringUtils.stringsEqual(this.getId(), ep.getId());
        boolean equalEncModifier = StringUtils.stringsEqual(this.getEncModifier(), ep.getEncModifier());
        boolean equalName = StringUtils.stringsEqual(this.getName(), ep.getName());
        boolean equalNamespace = StringUtils.stringsEqual(this.getNamespace(), ep.getNamespace());

        boolean equals = equalId
                && equalEncModifier
                && equalName
                && equalNamespace;

        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares and leaves out required, so two parts
        // differing only in required compare equal and hash alike.
        return Objects.hash(id, encModifier, name, namespace);
    }

 }
