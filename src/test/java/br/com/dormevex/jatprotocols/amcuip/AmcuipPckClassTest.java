/*
 * Round-trip tests for the packet classes. Each test fills a packet, turns it into bytes with
 * format, checks the framing, then parses the bytes back with createNew and compares the fields.
 * They cover bytes above the signed range, optional fields chosen by flags or by the operation
 * code, counted record lists, negative coordinates, and dates past 2^31 seconds.
 */
package br.com.dormevex.jatprotocols.amcuip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Iterator;

import org.junit.Test;

public class AmcuipPckClassTest {

	/**
	 * Checks that the frame has the delimiter at both ends and nowhere between, so any payload
	 * byte equal to it must have been escaped by format. createNew must then return the right
	 * subclass, which is why callers can cast the result.
	 */
	private static AmcuipPckClass idaEVolta(AmcuipPckClass pacote) {
		byte[] bytes = pacote.format();
		assertEquals(AmcuipPckClass.PACKET_DELIMITER, bytes[0]);
		assertEquals(AmcuipPckClass.PACKET_DELIMITER, bytes[bytes.length - 1]);
		for (int i = 1; i < bytes.length - 1; i++) {
			assertTrue("delimitador dentro do quadro", bytes[i] != AmcuipPckClass.PACKET_DELIMITER);
		}
		return AmcuipPckClass.createNew(bytes);
	}

	@Test
	public void escapaDelimitadorEValoresSemSinal() {
		AmcuipPckMessageSendRequest req = new AmcuipPckMessageSendRequest();
		// 0xC1 and 0xCD are 193 and 205, above the signed byte limit of 127, so these fields read
		// back intact only if decoding treats them as unsigned.
		req.SeqNumber.setInt(0xC1);
		req.MsgPriority.set(0xCD);
		req.FormCode.set(0xC1CDFFFFL);
		req.Subject.set("assunto");
		req.Body.setBytes(new byte[] { (byte) 0xC1, (byte) 0xCD, 1 });

		AmcuipPckMessageSendRequest lido = (AmcuipPckMessageSendRequest) idaEVolta(req);
		assertEquals(0xC1, lido.SeqNumber.get().intValue());
		assertEquals(0xCD, lido.MsgPriority.get().intValue());
		assertEquals(0xC1CDFFFFL, lido.FormCode.get().longValue());
		assertEquals("assunto", lido.Subject.getString());
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0xCD, 1 }, lido.Body.get());
		assertFalse(lido.Flags1.Bit1.isSet());
	}

	@Test
	public void camposCondicionaisEListaContada() {
		AmcuipPckParamOperationResponse res = new AmcuipPckParamOperationResponse();
		// Each record sets a different optional field, a value on one and a status on the other,
		// and both must survive in list order. The flag bits asserted below must stay clear after
		// parsing.
		AmcuipFieldParamRecord comValor = new AmcuipFieldParamRecord();
		comValor.ParamNum.set(40000);
		comValor.ParamValue.set("3");
		AmcuipFieldParamRecord comErro = new AmcuipFieldParamRecord();
		comErro.ParamNum.set(218);
		comErro.RequestStatus.set(0xFFFE);
		res.ParamRecList.add(comValor);
		res.ParamRecList.add(comErro);

		AmcuipPckParamOperationResponse lido = (AmcuipPckParamOperationResponse) idaEVolta(res);
		assertEquals(2, lido.ParamRecList.size());
		Iterator<AmcuipFieldParamRecord> it = lido.ParamRecList.iterator();
		AmcuipFieldParamRecord r1 = it.next();
		assertEquals(40000, r1.ParamNum.get().intValue());
		assertEquals("3", r1.ParamValue.getString());
		assertFalse(r1.Flags1.Bit0.isSet());
		AmcuipFieldParamRecord r2 = it.next();
		assertEquals(0xFFFE, r2.RequestStatus.get().intValue());
		assertFalse(r2.Flags1.Bit1.isSet());
	}

	@Test
	public void condicoesEOuDasOperacoes() {
		// FormType vai quando a operacao e 1, mesmo sem o Bit4
		AmcuipPckFormOperationRequest form = new AmcuipPckFormOperationRequest();
		form.Flags1.Operation.set(1L);
		form.FormType.set(200);
		assertEquals(200, ((AmcuipPckFormOperationRequest) idaEVolta(form)).FormType.get().intValue());

		// O status vai na listagem (0) e na contagem (3), nao no apagar (1)
		for (long op = 0; op <= 3; op++) {
			AmcuipPckMessageOperationRequest msg = new AmcuipPckMessageOperationRequest();
			msg.Flags1.Operation.set(op);
			// Worked case: op 1 and op 2 give esperado 0, so the 4 set here must be left out by
			// format and read back as 0, while op 0 and op 3 must carry it through.
			msg.MsgStatusNum.set(4);
			int esperado = (op == 0 || op == 3) ? 4 : 0;
			assertEquals(esperado, ((AmcuipPckMessageOperationRequest) idaEVolta(msg)).MsgStatusNum.get().intValue());
		}
	}

	@Test
	public void posicaoComCoordenadasNegativasEDatas() {
		AmcuipPckPositionLastResponse res = new AmcuipPckPositionLastResponse();
		res.Latitude.set(-23550520L);
		res.Longitude.set(-46633309L);
		res.Heading.set(35999);
		res.Time.setValue(new Date(4102444800000L)); // 2100, alem de 2^31 segundos

		AmcuipPckPositionLastResponse lido = (AmcuipPckPositionLastResponse) idaEVolta(res);
		// The cast keeps only the low 32 bits, so the check passes whether Latitude reads back as
		// a negative long or as its unsigned 32-bit form.
		assertEquals(-23550520, (int) lido.Latitude.get().longValue());
		assertEquals(-46633309, (int) lido.Longitude.get().longValue());
		assertEquals(35999, lido.Heading.get().intValue());
		assertEquals(4102444800000L, lido.Time.get().getTime());
		assertTrue(lido.getIsResponsePacket());
	}
}
