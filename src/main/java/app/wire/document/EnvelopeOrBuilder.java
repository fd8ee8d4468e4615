package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Envelope and its Builder; it declares no members of its own.
 */
public interface EnvelopeOrBuilder extends
					o_2 {
	
}
