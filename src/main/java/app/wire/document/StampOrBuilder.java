package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Stamp and its Builder; it declares no members of its own.
 */
public interface StampOrBuilder extends
					o_2 {
	
}
