/*
 * Serializable class with no fields or methods; it declares only a serialVersionUID.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class VipRightBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;


}
