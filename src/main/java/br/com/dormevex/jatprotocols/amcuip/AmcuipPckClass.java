package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextAlt;
import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextFinal;
import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextOther;
import br.com.dormevex.jautorad.util.DataSerializer;
import br.com.dormevex.jautorad.atprotocol.PacketFieldContainer;
import br.com.dormevex.jautorad.atprotocol.ShortField;

import java.nio.ByteOrder;

/**
 * Base of every packet. It writes the header (version, type, reserved, sequence) and frames the
 * serialized payload with 0xC1 delimiters and 0xCD escapes.
 */
public class AmcuipPckClass extends PacketFieldContainer {
	
	// CONSTANTS
	public static final byte					PACKET_DELIMITER						= (byte) 0xC1;												//The frame delimiter that surrounds a packet, whether for response or request
	/**
	 * Escaping rules: a payload 0xC1 becomes CD ED, and a payload 0xCD becomes CD EC. No 0xC1 then
	 * appears between the delimiters.
	 */
	private static final byte					ESCAPE_BYTE								= (byte) 0xCD;												//The escape value.
	private static final byte					SPECIAL_BYTE1							= (byte) 0xED;												//The delimiter substitute when it is in payload data.
	private static final byte					SPECIAL_BYTE2							= (byte) 0xEC;												//The escape substitute when it is in payload data.
	
	public static final ByteOrder				AMCUIP_ENDIANESS						= ByteOrder.BIG_ENDIAN;										//The byte order that all Amcuip packets must provide and accept
	public static final int						AMCUIP_PROTOCOL_VERSION					= 1;														//The protocol version that this class supports.
	public static final String					AMCUIP_DEFAULT_CHARSET					= "ISO-8859-1";												//The charset that this Amcuip protocol supports
	/**
	 * A type with bit 7 set is a response. For example, 0x82 answers request 0x02.
	 */
	public static final int						PACKET_RESPONSE_MASK					= 0x80;														//The 1000 0000 pattern
	public static final int						MAX_SEQUENCE_NUMBER						= 0xFF;
	
	/**
	 * Parsing fails with AmcuipTextAlt on any version other than 1.
	 */
	public final ShortField						ProtocolVersion							= new ShortField(AmcuipPckClass.AMCUIP_PROTOCOL_VERSION) {
		@Override
		protected final void parse(DataSerializer dataSer) {
			super.parse(dataSer);
			
			// Check that we can understand the requested protocol
			if(((Short) this.getValue()).shortValue() != AmcuipPckClass.AMCUIP_PROTOCOL_VERSION) {
				throw new AmcuipTextAlt("Invalid protocol version: " + this.getValue() + "! Expected: " + AmcuipPckClass.AMCUIP_PROTOCOL_VERSION + "!");
			}
		}
	};
	/**
	 * -1 is overwritten by the constructor with the subclass's type code.
	 */
	public final ShortField						PacketType								= new ShortField(-1);
	protected final ShortField					Reserved								= new ShortField(0);
	public final ShortField						SeqNumber								= new ShortField(0);
	
	public AmcuipPckClass(int packetType) {
		super(AmcuipPckClass.AMCUIP_ENDIANESS);
		
		this.PacketType.setValue(packetType);
	}
	
	/**
	 * This transforms all packet fields in a binary stream, escapes it and surrounds it with delimiters
	 * 
	 * @param dataSer The serializer that receives the resulting binary stream
	 */
	@Override
	protected void format(DataSerializer dataSer) {
		// The header and subclass fields are serialized first, and only then escaped and framed.
		super.format(dataSer);
		
		byte[] payload = dataSer.getData();
		// The worst case is every byte escaped, so twice the payload length is always enough.
		byte[] escaped = new byte[payload.length * 2];
		
		int escapedLength = 0;
		for(int index = 0; index < payload.length; index++) {
			if(payload[index] == AmcuipPckClass.PACKET_DELIMITER) {
				//If it's a DELIMITER (0xC1) in packet data, add escape byte (0xCD)
				//And a 0xED,  so that the packet receiver recognizes that the DELIMITER inside packet.
				escaped[escapedLength++] = AmcuipPckClass.ESCAPE_BYTE;
				escaped[escapedLength++] = AmcuipPckClass.SPECIAL_BYTE1;
			} else if(payload[index] == AmcuipPckClass.ESCAPE_BYTE) {
				//If it's a ESCAPE (0xCD) in packet data, add a 0xEC byte, so that the packet receiver recognizes that the ESCAPE is inside the packet.
				escaped[escapedLength++] = AmcuipPckClass.ESCAPE_BYTE;
				escaped[escapedLength++] = AmcuipPckClass.SPECIAL_BYTE2;
			} else {
				//Else copy byte to "new" payload
				escaped[escapedLength++] = payload[index];
			}
		}
		
		byte[] trimmed = new byte[escapedLength];
		System.arraycopy(escaped, 0, trimmed, 0, escapedLength);
		
		// Two extra bytes hold the leading and trailing delimiters. For example, payload C1 05 is
		// framed as C1 CD ED 05 C1.
		byte[] framed = new byte[trimmed.length + 2];
		framed[0] = AmcuipPckClass.PACKET_DELIMITER;
		System.arraycopy(trimmed, 0, framed, 1, framed.length - 2);
		framed[framed.length - 1] = AmcuipPckClass.PACKET_DELIMITER;
		
		// Store the array inside the serializer
		dataSer.setData(framed);
		// The length is reset so it matches the framed array rather than the raw payload.
		dataSer.setLength(framed.length);
	}

	/**
	 * This transforms a binary stream into all information contained in the proper packet fields
	 * 
	 * @param dataSer A proper instance of the DataSerializer class. Fields are derived from these data.
	 */
	@Override
	protected void parse(DataSerializer dataSer) {
		// Only the bytes not yet consumed are kept, so the frame must start at the current read
		// position.
		dataSer.setData(dataSer.getRemainingData());
		
		byte[] framed = dataSer.getData();
		
		//Check out if there are delimiters in both sides of frame.
		if(framed.length < 2 || framed[0] != PACKET_DELIMITER || framed[framed.length - 1] != PACKET_DELIMITER) {
			//If there aren't, then throw an exception.
			throw new AmcuipTextFinal("Invalid packet delimiters!");
		}
		
		// Unescaping never grows the data, so the framed length is a safe upper bound.
		byte[] unescaped = new byte[framed.length];
		int src = 0;
		int dst = 0;
		while(src < framed.length) {
			// The bounds check keeps a trailing 0xCD from reading past the array. Such a byte is
			// copied as is.
			if(framed[src] == AmcuipPckClass.ESCAPE_BYTE && src + 1 < framed.length) {
				//If there are escape in framed, check next value.
				if(framed[src + 1] == AmcuipPckClass.SPECIAL_BYTE1) {
					//If there is a 0xED just after the escape, unescape (0xCD) and byte (0xED) replaced with 0xC1
					unescaped[dst++] = AmcuipPckClass.PACKET_DELIMITER;
					src += 2;
				} else if(framed[src + 1] == AmcuipPckClass.SPECIAL_BYTE2) {
					//If there is a 0xEC just after the escape, unescape (0xCD) and byte (0xEC) replaced with 0xCD
					unescaped[dst++] = AmcuipPckClass.ESCAPE_BYTE;
					src += 2;
				} else {
					//If there is another value after the escape, unescape frame to dest.
					unescaped[dst++] = framed[src++];
				}
			} else {
				//If there isn't an escape, unescape frame to dest.
				unescaped[dst++] = framed[src++];
			}
		} //while (src < framed.length)
		
		//Trim the unused space from the packet.
		byte[] trimmed = new byte[dst];
		// dst is always at least 2 here, since both delimiters pass through unchanged.
		System.arraycopy(unescaped, 0, trimmed, 0, dst);
		
		//We should now have the payload. Take the delimiters out:
		byte[] payload = new byte[trimmed.length - 2];
		// Strips one byte from each end, which are the delimiters checked above.
		System.arraycopy(trimmed, 1, payload, 0, payload.length);
		
		//The further parsing will be within the inherited parse function.
		// Store the array inside the serializer
		dataSer.setData(payload);
		
		// The header and fields are parsed from the unframed payload.
		super.parse(dataSer);
	}
	
	/**
	 * This transforms all packet fields in a binary stream
	 * 
	 * @return The resulting binary stream containing all the packet information
	 */
	@Override
	public byte[] format() {
		return super.format();
	}
	
	/**
	 * This transforms a binary stream into all information contained in the proper packet fields
	 * 
	 * @param packet The binary stream from which the fields are derived.
	 */
	@Override
	public void parse(byte[] packet) {
		super.parse(packet);
	}
	
	/**
	 * This function retrieves a type from a packet.
	 * 
	 * @param packet The packet.
	 * @return The type.
	 */
	public static int getPacketType(byte[] packet) {
		//The short that represents the packet type.
		short packetType = 0;
		
		//Use a DataSerializer.
		DataSerializer dataSer = new DataSerializer(ByteOrder.BIG_ENDIAN);
		// This reads the raw framed bytes without unescaping. The type byte sits at offset 2,
		// after the delimiter and the version byte.
		dataSer.setData(packet);
		
		//Skip the packet delimiter
		dataSer.readUnsignedByte();
		
		//Skip protocol version
		dataSer.readUnsignedByte();
		
		//Read the packet type
		packetType = dataSer.readUnsignedByte();
		
		//Now check if it is a packet type
		switch(packetType) {
			// The accepted list must stay in step with the cases in createNew. Any other value
			// throws AmcuipTextOther.
			case 0x00:
			case 0x01:
			case 0x02:
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x81:
			case 0x82:
			case 0x83:
			case 0x84:
			case 0x85:
			case 0xFF:
				return packetType;
			
			default:
				throw new AmcuipTextOther("Unknown packet type: " + packetType);
		}
	}
	
	/**
	 * This function creates a new packet object, of the proper type, according to the specified type.
	 * 
	 * @param packetType the type of packet that will be created.
	 * @return The new packet object (each object does its own parsing).
	 */
	public static AmcuipPckClass createNew(int packetType) {
		AmcuipPckClass apc = null;
		
		// Each type code maps to exactly one subclass. An unknown code leaves apc null, and that
		// throws below.
		switch(packetType) {
			case 0x00:
				apc = new AmcuipPckActionRequest();
				break;
				
			case 0x02:
				apc = new AmcuipPckFormOperationRequest();
				break;
				
			case 0x82:
				apc = new AmcuipPckFormOperationResponse();
				break;
				
			case 0x03:
				apc = new AmcuipPckMessageOperationRequest();
				break;
				
			case 0x83:
				apc = new AmcuipPckMessageOperationResponse();
				break;
				
			case 0x04:
				apc = new AmcuipPckMessageSendRequest();
				break;
				
			case 0x84:
				apc = new AmcuipPckMessageSendResponse();
				break;
				
			case 0x01:
				apc = new AmcuipPckParamOperationRequest();
				break;
				
			case 0x81:
				apc = new AmcuipPckParamOperationResponse();
				break;
				
			case 0x05:
				apc = new AmcuipPckPositionLastRequest();
				break;
				
			case 0x85:
				apc = new AmcuipPckPositionLastResponse();
				break;
				
			case 0xFF:
				apc = new AmcuipPckControlResponse();
				break;
				
			default:
				break;
		}
		
		if(apc == null) {
			throw new AmcuipTextOther("Can't create a AmcuipPacket with type " + packetType + "!");
		}
		
		return apc;
	}
	
	/**
	 * This function creates a new packet object, of the proper type, according to the specified raw data packet.
	 * 
	 * @param packet the data from which the new packet object will be obtained.
	 * @return The new packet object (each object does its own parsing).
	 */
	public static AmcuipPckClass createNew(byte[] packet) {
		// The type is peeked from the raw bytes first, and then the chosen subclass parses the
		// full frame.
		AmcuipPckClass apc = AmcuipPckClass.createNew(AmcuipPckClass.getPacketType(packet));
		
		apc.parse(packet);
		
		return apc;
	}
	
	/**
	 * This function tells you if this Amcuip packet is a RESPONSE or REQUEST. It does this by calculating the following:
	 * 
	 * <pre>
	 * (PacketType &amp; 128) == 128
	 * </pre>
	 * 
	 * @return <tt>true</tt> if this is a response, <tt>false</tt> if this is a request.
	 */
	public boolean getIsResponsePacket() {
		// Masks the stored type with 0x80. For example, 0x85 & 0x80 = 0x80, so it is a response.
		return (((Short) this.PacketType.getValue()).shortValue() & AmcuipPckClass.PACKET_RESPONSE_MASK) == AmcuipPckClass.PACKET_RESPONSE_MASK;
	}
	
	/**
	 * This function determines whether a packet header field indicates that a packet is a response packet.
	 */
	public static boolean getIsResponsePacket(int packetType) {
		// Same test as the instance method, for a raw type value. For example, 0x05 gives false
		// and 0xFF gives true.
		return (packetType & AmcuipPckClass.PACKET_RESPONSE_MASK) == AmcuipPckClass.PACKET_RESPONSE_MASK;
	}
}
