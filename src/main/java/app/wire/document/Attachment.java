package app.wire.document;

import m.d.f.p_2;

/**
 * A labelled packet of raw bytes inside a section.
 */
public final class Attachment extends m.d.f.i<Attachment, Attachment.Builder> implements AttachmentOrBuilder {
	/**
	 * Label of the attachment (field 1).
	 */
	public String label_ = "";
	/**
	 * Raw payload bytes (field 2).
	 */
	public m.d.f.d payload_ = m.d.f.d.f;
	
	public static final class Builder extends m.d.f.i.b<Attachment, Builder> implements AttachmentOrBuilder {
		private Builder() {
			super(DEFAULT_INSTANCE);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final Object dynamicMethod(m.d.f.i.j_2 method,
			Object arg0, Object arg1) {
		switch (method) {
		case NEW_MUTABLE_INSTANCE: {
			return new Attachment();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		// There are no list fields, so nothing needs freezing.
		case MAKE_IMMUTABLE: {
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			m.d.f.i.k_2 visitor = (m.d.f.i.k_2) arg0;
			Attachment other = (Attachment) arg1;
			// Bit 0x1 marks label_ as set and bit 0x2 marks payload_.
			label_ = visitor.visitString(
						((bits & 0x00000001) == 0x00000001), label_,
						((other.bits & 0x00000001) == 0x00000001), other.label_);
			payload_ = visitor.visitByteString(
						((bits & 0x00000002) == 0x00000002), payload_,
						((other.bits & 0x00000002) == 0x00000002), other.payload_);
			if (visitor == m.d.f.i.i_2.a) {
				bits |= other.bits;
			}
			return this;
		}
		case MERGE_FROM_STREAM: {
			m.d.f.e input = (m.d.f.e) arg0;
			m.d.f.g extensionRegistry =
						(m.d.f.g) arg1;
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
							// The string is read before the bit is set, so a failed read leaves
							// both label_ and its bit untouched.
							String s = input.readString();
							bits |= 0x00000001;
							label_ = s;
							break;
						}
						// 18 = 2<<3|2. Here the bit is set before the read, unlike in the label
						// case.
						case 18: {
							bits |= 0x00000002;
							payload_ = input.readBytes();
							break;
						}
						default: {
							// A false result stops the loop as if the stream had ended.
							if (!parseUnknownField(tag, input)) {
								done = true;
							}
							break;
						}
					}
				} catch (m.d.f.k_2 e) {
					throw new RuntimeException(e);
				} catch (java.io.IOException e) {
					throw new RuntimeException(
						new m.d.f.k_2(
							e.getMessage()));
				} finally {
				}
			}
		}
		// The merge case also reaches this by falling through.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// The check is repeated under the class lock, and the volatile field publishes
		 			// the single parser.
		 			if (PARSER == null) {
					synchronized (Attachment.class) {
						if (PARSER == null) {
							PARSER = new m.d.f.i.c(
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
	
	
	public static final Attachment DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Attachment();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile p_2<Attachment> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
