/*
 * Marker interface for Section and its Builder; it adds no methods.
 */
package app.wire.document;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SectionOrBuilder extends
					MessageLiteOrBuilder {
	
}
