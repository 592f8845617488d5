package org.pellero.xv;

import java.util.ArrayList;

/**
 * Constructor arguments pushed by an earlier visitor; CreateWithPreVisitor spreads them.
 */
public class Arguments extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
}
