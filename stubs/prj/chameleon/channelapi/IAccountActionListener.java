/* Stand-in for the Chameleon framework (outside code): account events, none called here. */
package prj.chameleon.channelapi;

public interface IAccountActionListener {
}
