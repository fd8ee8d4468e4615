/*
 * Marker interface for Attachment and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface AttachmentOrBuilder extends
					MessageLiteOrBuilder {
	
}
