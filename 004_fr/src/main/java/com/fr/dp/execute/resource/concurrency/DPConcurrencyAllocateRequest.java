/*
 * Describes one request for a number of concurrency units, aimed at partitions listed in priority
 * order. Callers fill a Builder and call build, which passes the values to the constructor. The
 * checks run only there, so the setters accept any value.
 */
package com.fr.dp.execute.resource.concurrency;

import com.fr.dp.execute.resource.PriorityPartitionAllocDestination;
import com.fr.dp.execute.resource.number.AbstractNumberBasedAllocRequest;
import com.fr.third.guava.base.Preconditions;

public class DPConcurrencyAllocateRequest extends
		AbstractNumberBasedAllocRequest<Long, PriorityPartitionAllocDestination> {

	protected DPConcurrencyAllocateRequest(PriorityPartitionAllocDestination destination,
			String desc, Long capacity) {
		super(destination, desc, capacity);
		// A null capacity never reaches this check, because the superclass constructor's
		// checkNotNull throws NullPointerException first. A negative value such as -1 throws
		// IllegalArgumentException, while zero is accepted.
		Preconditions.checkArgument(capacity != null && capacity >= 0, "capacity [%s] must be greater than 0",
				capacity);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private PriorityPartitionAllocDestination destination;
		private Long                              capacity;
		private String desc = "";

		private Builder() {
		}

		public Builder setDestination(PriorityPartitionAllocDestination destination) {
			this.destination = destination;
			return this;
		}

		public Builder setCapacity(Long capacity) {
			this.capacity = capacity;
			return this;
		}

		public Builder setDescription(String desc) {
			this.desc = desc;
			return this;
		}


		public DPConcurrencyAllocateRequest build() {
			return new DPConcurrencyAllocateRequest(destination, desc,
					capacity);
		}

	}
}
