package com.torrazo.entityinterfaces;

/** The type of an element class, such as a system or a module, of the elements T it makes. */
public interface IElementClass<T> {
}
