package com.torrazo.entityinterfaces.message;

/** Identifies the kind of a message. */
public enum EMessageID {
   Other,
}
