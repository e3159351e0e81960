package br.com.dormevex.bridge;

import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;

/*!
 * \brief Sender of data to MCUI.
 */
public interface PacketSender {
	/**
	 * Returns the reply packet, or null when none arrived and no exception was raised.
	 */
	AmcuipPckClass send(AmcuipPckClass request);
}
