package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Section and its Builder; it declares no members of its own.
 */
public interface SectionOrBuilder extends
					o_2 {
	
}
