/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.briverix.blackboxinstallation.models;

import java.io.Serializable;

public class AddOnProductDetail implements Serializable {
}
