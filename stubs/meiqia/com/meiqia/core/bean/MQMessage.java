// Stand-in for the Meiqia customer-service SDK message.
package com.meiqia.core.bean;

public class MQMessage {
}
