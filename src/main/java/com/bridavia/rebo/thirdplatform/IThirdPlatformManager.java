/*
 * Declares one no-argument execute method for implementers to run their work.
 */
package com.bridavia.rebo.thirdplatform;

public interface IThirdPlatformManager {

	void execute();

}
