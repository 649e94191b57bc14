// Stand-in for the system editor's factory of editable element classes.
package com.torrazo.sopcdocument.variations;

/** Makes the element classes that an editor changes. */
public interface IEditableElementClassFactory {

   /** The factory's name. */
   String getName();

   /** The type of the element classes it edits. */
   Class<?> getInstanceType();
}
