/*
 * Marker interface for Envelope and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EnvelopeOrBuilder extends
					MessageLiteOrBuilder {
	
}
