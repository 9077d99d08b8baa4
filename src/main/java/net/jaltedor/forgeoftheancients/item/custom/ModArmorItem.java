/*
 * Declares an empty class with no fields, methods, constructors or declared superclass.
 */
package net.jaltedor.forgeoftheancients.item.custom;

public class ModArmorItem {
}
