/*
 * Pairs a label with a list of EncryptionPart values; toString returns only the label.
 */
package ixvarex.security.wss4j.common;

import java.util.List;

public class PartsCombination {
    private String name;
    private List<EncryptionPart> partList;

    public PartsCombination(String name, List<EncryptionPart> partList) {
        this.name = name;
        // Keeps the caller's list reference, so later changes to that list show through
        // getPartList.
        this.partList = partList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EncryptionPart> getPartList() {
        return partList;
    }

    public void setPartList(List<EncryptionPart> partList) {
        this.partList = partList;
    }

    @Override
    public String toString(){
        return name;
    }
}
