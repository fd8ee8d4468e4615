package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Document and its Builder; it declares no members of its own.
 */
public interface DocumentOrBuilder extends
					o_2 {
	
}
