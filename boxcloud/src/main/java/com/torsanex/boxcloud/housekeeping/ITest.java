/*
 * Declares one contract: implementers provide a single no-argument, void operation.
 */
package com.torsanex.boxcloud.housekeeping;

public interface ITest {

	
	void method();
	

}
