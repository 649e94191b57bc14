// Stand-in for the builtin factory of bean element classes.
package com.torrazo.sopcfactories;

/** Finds no cards. */
public class BeanElementFactory extends NoCardFactory {
}
