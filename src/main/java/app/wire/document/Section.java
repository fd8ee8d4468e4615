/*
 * Holds an optional title string (field 1, bit 0x1) and a repeated list of Attachment messages
 * (field 2); Envelope keeps these in its section list. Parsing reads the title directly and passes
 * each attachment record to Attachment's parser, appending the results in wire order. Writing
 * emits the title first, then every attachment. The same bit test guards the title in writeTo,
 * getSerializedSize and VISIT, so a title counts only once that bit is set.
 */
package app.wire.document;

import com.google.protobuf.Parser;

/**
 * A titled section holding an ordered list of attachments.
 */
public final class Section extends com.google.protobuf.GeneratedMessageLite<Section, Section.Builder> implements SectionOrBuilder {
	/**
	 * Title of the section (field 1).
	 */
	public String title_ = "";
	/**
	 * Ordered attachments (field 2).
	 */
	public com.google.protobuf.Internal.ProtobufList<Attachment> attachments = emptyProtobufList();
	
	public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<Section, Builder> implements SectionOrBuilder {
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
			return new Section();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		case MAKE_IMMUTABLE: {
			// Freezes only the attachment list itself.
			attachments.makeImmutable();
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
			Section other = (Section) arg1;
			// With the merge visitor, other's title wins only when other's bit 0x1 is set.
			title_ = visitor.visitString(
						((bits & 0x00000001) == 0x00000001), title_,
						((other.bits & 0x00000001) == 0x00000001), other.title_);
			// When merging, other's attachments follow this section's own instead of replacing
			// them.
			attachments = visitor.visitList(attachments, other.attachments);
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
						// Tag 10 is (1 << 3) | 2. A later title record replaces an earlier one.
						case 10: {
							String s = input.readString();
							bits |= 0x00000001;
							title_ = s;
							break;
						}
						// Tag 18 is (2 << 3) | 2. The shared empty list is not modifiable, so it
						// is copied before the first attachment is added.
						case 18: {
							if (!attachments.isModifiable()) {
								attachments = 
									com.google.protobuf.GeneratedMessageLite.mutableCopy(attachments);
							}
							// Each attachment is read as its own length-limited message and keeps
							// its own unknown fields.
							attachments.add(input.readMessage(Attachment.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
							break;
						}
						default: {
							// A false return ends the loop. Otherwise the record is kept for
							// writeTo.
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new com.google.protobuf.InvalidProtocolBufferException(
							e.getMessage()));
				} finally {
				}
			}
		}
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			if (PARSER == null) {
					synchronized (Section.class) {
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
			output.writeString(1, title_);
		}
		// Each attachment is a separate field 2 record. No bit guards the list, so an empty list
		// writes nothing.
		for (Attachment v : attachments) {
			output.writeMessage(2, v);
		}
		unknownFields.writeTo(output);
	}
	
	@Override
	public int getSerializedSize() {
		int size = 0;
		if ((bits & 0x00000001) == 0x00000001) {
			// A title of "abc" takes 1 + 1 + 3 = 5 bytes. An empty title whose bit is set still
			// costs 2.
			size += com.google.protobuf.CodedOutputStream.computeStringSize(1, title_);
		}
		for (Attachment v : attachments) {
			size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, v);
		}
		return size + unknownFields.getSerializedSize();
	}
	
	public static final Section DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Section();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile Parser<Section> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
