package app.wire.document;

import m.d.f.p_2;
import m.d.f.q_2;

/**
 * Root message: header, body and footer envelopes, metadata and a list of stamps.
 */
public final class Document extends m.d.f.i<Document, Document.Builder> implements DocumentOrBuilder {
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
	public m.d.f.j_2.a<Stamp> stamps = (m.d.f.j_2.a<Stamp>) (m.d.f.j_2.a) q_2.g;
	
	/**
	 * Parses a document from a stream and checks that it is fully initialized.
	 */
	public static Document parseFrom(java.io.InputStream input)
						{
		// Parsing starts from this class's DEFAULT_INSTANCE, which is why the result can be cast
		// to Document.
		m.d.f.i parsed = m.d.f.i.a(DEFAULT_INSTANCE, new m.d.f.e(input, 4096), m.d.f.g.getEmptyRegistry());
		// The return value is ignored; the call matters only for what it does with parsed.
		m.d.f.i.a(parsed);
		return (Document) parsed;
	}
	
	public static final class Builder extends m.d.f.i.b<Document, Builder> implements DocumentOrBuilder {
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
			return new Document();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		// Only stamps needs freezing, because the envelopes and meta_ are replaced, not altered,
		// when parsed.
		case MAKE_IMMUTABLE: {
			((m.d.f.c) stamps).e = false;
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			m.d.f.i.k_2 visitor = (m.d.f.i.k_2) arg0;
			Document other = (Document) arg1;
			// Nested messages are visited without presence flags; bits are merged below for one
			// visitor only.
			header_ = (Envelope) visitor.visitMessage(header_, other.header_);
			body_ = (Envelope) visitor.visitMessage(body_, other.body_);
			footer_ = (Envelope) visitor.visitMessage(footer_, other.footer_);
			meta_ = (Metadata) visitor.visitMessage(meta_, other.meta_);
			stamps = visitor.visitList(stamps, other.stamps);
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
						// 10, 18 and 26 are fields 1, 2 and 3 with wire type 2. A repeated header
						// merges into the earlier one instead of replacing it.
						case 10: {
							Envelope.Builder subBuilder = null;
							// The builder must be taken before header_ is overwritten, or the
							// earlier value would be lost.
							if (((bits & 0x00000001) == 0x00000001)) {
								subBuilder = header_.toBuilder();
							}
							header_ = input.readMessage(Envelope.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(header_);
								header_ = subBuilder.buildPartial();
							}
							// The bit is set only after the merge, so no builder is made on the
							// first occurrence.
							bits |= 0x00000001;
							break;
						}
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
						// 34 = 4<<3|2. meta_ follows the same merge-on-repeat rule, using bit 0x8.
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
						// 42 = 5<<3|2. stamps has no presence bit, and each occurrence appends.
						case 42: {
							if (!((m.d.f.c) stamps).e) {
								stamps = 
									m.d.f.i.mutableCopy(stamps);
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
		// The merge case falls through here and returns DEFAULT_INSTANCE.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// The check is repeated under the class lock, and the volatile field publishes
		 			// the single parser.
		 			if (PARSER == null) {
					synchronized (Document.class) {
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
	
	
	public static final Document DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Document();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile p_2<Document> PARSER;
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
