package app.wire.document;

import m.d.f.o_2;

/**
 * Implemented by both Attachment and its Builder; it declares no members of its own.
 */
public interface AttachmentOrBuilder extends
					o_2 {
	
}
