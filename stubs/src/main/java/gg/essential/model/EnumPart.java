// Stands in for Essential's body parts that cosmetics attach to.
package gg.essential.model;

public enum EnumPart {
    HEAD,
    BODY,
    RIGHT_ARM,
    LEFT_ARM,
    RIGHT_LEG,
    LEFT_LEG
}
