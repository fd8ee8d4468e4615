package app.wire.document;

import m.d.f.p_2;
import m.d.f.q_2;

/**
 * An ordered list of sections together with a fixed64 stamp and a list of raw byte blobs.
 */
public final class Envelope extends m.d.f.i<Envelope, Envelope.Builder> implements EnvelopeOrBuilder {
	/**
	 * Ordered sections (field 1).
	 */
	public m.d.f.j_2.a<Section> items = (m.d.f.j_2.a<Section>) (m.d.f.j_2.a) q_2.g;
	/**
	 * Fixed64 stamp (field 2).
	 */
	public long stamp_;
	/**
	 * Raw byte blobs (field 3).
	 */
	public m.d.f.j_2.a<m.d.f.d> blobs = (m.d.f.j_2.a<m.d.f.d>) (m.d.f.j_2.a) q_2.g;
	
	/**
	 * Only NEW_BUILDER below creates one. Its constructor is private and starts from
	 * DEFAULT_INSTANCE.
	 */
	public static final class Builder extends m.d.f.i.b<Envelope, Builder> implements EnvelopeOrBuilder {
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
			return new Envelope();
		}
		case IS_INITIALIZED: {
			return DEFAULT_INSTANCE;
		}
		// This clears the flag that MERGE_FROM_STREAM checks, so a later add first swaps in a
		// mutableCopy instead of changing the shared list.
		case MAKE_IMMUTABLE: {
			((m.d.f.c) items).e = false;
			((m.d.f.c) blobs).e = false;
			return null;
		}
		case NEW_BUILDER: {
			return new Builder();
		}
		case VISIT: {
			m.d.f.i.k_2 visitor = (m.d.f.i.k_2) arg0;
			Envelope other = (Envelope) arg1;
			items = visitor.visitList(items, other.items);
			// Only stamp_ carries a presence bit (0x1). The two lists are visited without one.
			stamp_ = visitor.visitLong(
						((bits & 0x00000001) == 0x00000001), stamp_,
						((other.bits & 0x00000001) == 0x00000001), other.stamp_);
			blobs = visitor.visitList(blobs, other.blobs);
			// Presence bits are OR-ed in for this one visitor only.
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
					// A tag is the field number shifted left three bits plus the wire type: 10 =
					// 1<<3|2, 17 = 2<<3|1 (fixed64), 26 = 3<<3|2.
					int tag = input.readTag();
					switch (tag) {
						case 0: {
							done = true;
							break;
						}
						// This is a repeated field, so every occurrence appends and wire order is
						// kept.
						case 10: {
							if (!((m.d.f.c) items).e) {
								items = 
									m.d.f.i.mutableCopy(items);
							}
							items.add(input.readMessage(Section.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
							break;
						}
						case 17: {
							bits |= 0x00000001;
							stamp_ = input.readFixed64();
							break;
						}
						case 26: {
							if (!((m.d.f.c) blobs).e) {
								blobs = 
									m.d.f.i.mutableCopy(blobs);
							}
							blobs.add(input.readBytes());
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
					// I/O errors are rewrapped with only their message, so both catch paths throw
					// a RuntimeException around the same cause type.
					throw new RuntimeException(
						new m.d.f.k_2(
							e.getMessage()));
				} finally {
				}
			}
		}
		// The merge case falls through here when its loop ends, so it returns DEFAULT_INSTANCE
		// rather than this.
		case GET_DEFAULT_INSTANCE: {
			return DEFAULT_INSTANCE;
		}
			case GET_PARSER: {
		 			// The check is repeated under the class lock, and PARSER is volatile so the
		 			// one instance built is seen by all threads.
		 			if (PARSER == null) {
					synchronized (Envelope.class) {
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
	
	
	public static final Envelope DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new Envelope();
		DEFAULT_INSTANCE.makeImmutable();
	}
	
	public static volatile p_2<Envelope> PARSER;
	
	public static p_2<Envelope> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
	
	
	/**
	 * Presence bits of the optional fields.
	 */
	public int bits;
}
