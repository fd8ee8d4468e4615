/*
 * Sits at the root of the message tree. It holds three Envelope fields (1–3) and a Metadata field
 * (4), each tracked by a bit in bits, plus a repeated Stamp list (5) that has no bit.
 * Document.parseFrom hands the stream to the lite runtime, which calls dynamicMethod with
 * MERGE_FROM_STREAM. Each nested field is read with its own type's parser, so parsing recurses
 * through Envelope, Section and Attachment. Message fields stay null until they are set, so the
 * bits, not null checks, decide what is read, merged or written. writeTo and getSerializedSize
 * walk the fields in the same order and must be changed together.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * Root message: header, body and footer envelopes, metadata and a list of stamps.
 */
public final class Document extends com.google.protobuf.GeneratedMessageLite<Document, Document.Builder> implements DocumentOrBuilder {
	/**
	 * Header envelope (field 1).
	 */
	public Envelope header_;
	/**
	 * Body envelope (field 2).
	 */
	public Envelope body_;
	/**
	 * Footer envelope (field 3).
	 */
	public Envelope footer_;
	
	/**
	 * Document metadata (field 4).
	 */
	public Metadata meta_;
	/**
	 * Stamps (field 5).
	 */
	public com.google.protobuf.Internal.ProtobufList<Stamp> stamps = emptyProtobufList();
	
	/**
	 * Parses a document from a stream and checks that it is fully initialized.
	 */
	public static Document parseFrom(java.io.InputStream input)
						throws java.io.IOException {
		// The runtime call returns the raw base type. Parsing starts from DEFAULT_INSTANCE, so the
		// result is a Document and the cast holds.
		com.google.protobuf.GeneratedMessageLite parsed = com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		return (Document) parsed;
	}
	
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Document, Builder> implements DocumentOrBuilder {
		private Builder() {
			super(DEFAULT_INSTANCE);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
		case NEW_MUTABLE_INSTANCE: {
			return new Document();
		}
		case IS_INITIALIZED: {
			// A non-null answer means initialized. No type in this package checks required fields
			// either.
			return DEFAULT_INSTANCE;
		}
		case MAKE_IMMUTABLE: {
			// Freezes the stamp list, so any later add has to go through mutableCopy. The message
			// fields and bits need no freezing.
			stamps.makeImmutable();
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
			Document other = (Document) arg1;
			// The merge visitor merges other's envelope into this one instead of replacing it.
			// When only one side is set, that side's envelope is kept.
			header_ = (Envelope) visitor.visitMessage(header_, other.header_);
			body_ = (Envelope) visitor.visitMessage(body_, other.body_);
			footer_ = (Envelope) visitor.visitMessage(footer_, other.footer_);
			meta_ = (Metadata) visitor.visitMessage(meta_, other.meta_);
			// When merging, other's stamps are appended after this message's own stamps.
			stamps = visitor.visitList(stamps, other.stamps);
			if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
				bits |= other.bits;
			}
			return this;
		}
		case MERGE_FROM_STREAM: {
			com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
			com.google.protobuf.ExtensionRegistryLite extensionRegistry =
						(com.google.protobuf.ExtensionRegistryLite) arg1;
			boolean done = false;
			while (!done) {
				try {
					int tag = input.readTag();
					switch (tag) {
						case 0: {
							done = true;
							break;
						}
						case 10: {
							Envelope.Builder subBuilder = null;
							// Tag 10 is (1 << 3) | 2. When a header was already read, the new one
							// is merged into it. For example, header A with two sections followed
							// by header B with one section gives a header with three sections.
							if (((bits & 0x00000001) == 0x00000001)) {
								// header_ is non-null here, because bit 0x1 is set only after
								// header_ has been assigned.
								subBuilder = header_.toBuilder();
							}
							header_ = input.readMessage(Envelope.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(header_);
								header_ = subBuilder.buildPartial();
							}
							bits |= 0x00000001;
							break;
						}
						// Tag 18 is (2 << 3) | 2. It follows the same merge-on-repeat rule as the
						// header.
						case 18: {
							Envelope.Builder subBuilder = null;
							if (((bits & 0x00000002) == 0x00000002)) {
								subBuilder = body_.toBuilder();
							}
							body_ = input.readMessage(Envelope.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(body_);
								body_ = subBuilder.buildPartial();
							}
							bits |= 0x00000002;
							break;
						}
						// Tag 26 is (3 << 3) | 2. It follows the same merge-on-repeat rule.
						case 26: {
							Envelope.Builder subBuilder = null;
							if (((bits & 0x00000004) == 0x00000004)) {
								subBuilder = footer_.toBuilder();
							}
							footer_ = input.readMessage(Envelope.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(footer_);
								footer_ = subBuilder.buildPartial();
							}
							bits |= 0x00000004;
							break;
						}
						// Tag 34 is (4 << 3) | 2. Metadata has no parser() helper, so its parser
						// is taken from the default instance. In a repeated field 4, each scalar
						// takes the later value only where that value is present.
						case 34: {
							Metadata.Builder subBuilder = null;
							if (((bits & 0x00000008) == 0x00000008)) {
								subBuilder = meta_.toBuilder();
							}
							meta_ = input.readMessage(Metadata.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(meta_);
								meta_ = subBuilder.buildPartial();
							}
							bits |= 0x00000008;
							break;
						}
						case 42: {
							// The list starts as the shared empty list, which is not modifiable,
							// so it is copied before the first add. Each tag 42, which is (5 << 3)
							// | 2, appends one stamp in wire order.
							if (!stamps.isModifiable()) {
								stamps = 
									com.google.protobuf.GeneratedMessageLite.mutableCopy(stamps);
							}
							stamps.add(input.readMessage(Stamp.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
							break;
						}
						default: {
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					// Callers see a RuntimeException wrapping an InvalidProtocolBufferException,
					// including when the cause was a plain I/O failure.
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new com.google.protobuf.InvalidProtocolBufferException(
							e.getMessage()));
				} finally {
				}
			}
		}
		// MERGE_FROM_STREAM falls through to here once its loop ends, returning the default
		// instance.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			if (PARSER == null) {
					synchronized (Document.class) {
						if (PARSER == null) {
							PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(
								DEFAULT_INSTANCE);
						}
					}
				}
				return PARSER;
			}
			default:
			throw new UnsupportedOperationException();
		}
	}
	
	
	/**
	 * Writes the fields that are set, in field order, then the unknown fields kept from parsing.
	 */
	@Override
	public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
		if ((bits & 0x00000001) == 0x00000001) {
			output.writeMessage(1, header_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			output.writeMessage(2, body_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			output.writeMessage(3, footer_);
		}
		if ((bits & 0x00000008) == 0x00000008) {
			output.writeMessage(4, meta_);
		}
		// Writes every stamp in list order, each as its own field 5 record. An empty list writes
		// nothing.
		for (Stamp v : stamps) {
			output.writeMessage(5, v);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		if ((bits & 0x00000001) == 0x00000001) {
			// Each nested message costs a tag, a length varint and its body. An empty header
			// envelope therefore takes 1 + 1 + 0 = 2 bytes.
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, header_);
		}
		if ((bits & 0x00000002) == 0x00000002) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, body_);
		}
		if ((bits & 0x00000004) == 0x00000004) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, footer_);
		}
		if ((bits & 0x00000008) == 0x00000008) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(4, meta_);
		}
		for (Stamp v : stamps) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(5, v);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Document DEFAULT_INSTANCE;
	static {
		// Created and frozen at class load, before any builder or parser is seeded from it.
		DEFAULT_INSTANCE = new Document();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile Parser<Document> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
