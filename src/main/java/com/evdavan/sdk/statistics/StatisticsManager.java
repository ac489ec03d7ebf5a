package com.evdavan.sdk.statistics;

public class StatisticsManager {
}
