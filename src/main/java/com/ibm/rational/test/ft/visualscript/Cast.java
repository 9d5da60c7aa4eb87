/*
 * Models a cast: the target type name and an Expression wrapping the element being cast, both
 * stored as named attributes through the factory's static get and set.
 */
package com.ibm.rational.test.ft.visualscript;

import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.get;
import static com.ibm.rational.test.ft.visualscript.impl.VisualscriptFactoryImpl.set;

/** A cast of an expression to a type. */
public interface Cast extends TestElement {
	default String getType() { return (String) get(this, "type"); }
	default void setType(String v) { set(this, "type", v); }
	default Expression getCastExpression() { return (Expression) get(this, "castExpression"); }
	default void setCastExpression(Expression v) { set(this, "castExpression", v); }
}
