package org.dortedor.error;

import org.dortedor.object.pseudo.Return;

/**
 * Carries a Return out of a block, up to the loop, function or app that takes it.
 */
public class ReturnException extends RuntimeException {

	private static final long	serialVersionUID	= 1L;

	private final Return		ret;


	public ReturnException(final Return ret) {
		super(null, null, false, false);
		this.ret = ret;
	}

	public Return get() {
		return this.ret;
	}
}
